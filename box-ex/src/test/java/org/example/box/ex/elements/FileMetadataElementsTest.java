package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.example.box.ex.v4.logic.file.UploadFileTask;
import org.junit.jupiter.api.Test;

class FileMetadataElementsTest extends MetadataElementsTestBase {

    @Override
    String kind() {
        return "File";
    }

    @Override
    String newItem() throws Exception {
        Path content = Files.writeString(Files.createTempFile("metadata", ".txt"), "metadata");
        content.toFile().deleteOnExit();
        UploadFileTask.Result file = run("element", "im_boxV4ExUploadFile", "folderId=0",
                "fileName=" + content.getFileName(), "fileContent=" + content);
        return file.getFileId();
    }

    /** The v10 set elements take input as their v4 twins do: booleans as text, and "{}" is refused. */
    @Test
    void setMetadataTakesInputAsV4Does() throws Exception {
        for (String v : VERSIONS) {
            String id = newItem();
            assertEquals(values("{\"/status\":\"true\"}"),
                    metadata(v, "SetFileMetadataWithTemplate", id, TEMPLATE, SCOPE, "metadataJson={\"/status\":true}"), v);
            assertEquals(values("{\"/done\":\"false\"}"),
                    metadata(v, "SetFileMetadata", id, "metadataJson={\"/done\":false}"), v);
            assertThrows(IllegalArgumentException.class, () -> call(v, "SetFileMetadata", id, "metadataJson={}"), v);
            assertThrows(IllegalArgumentException.class,
                    () -> call(v, "SetFileMetadataWithTemplate", id, TEMPLATE, SCOPE, "metadataJson={}"), v);
        }
    }
}
