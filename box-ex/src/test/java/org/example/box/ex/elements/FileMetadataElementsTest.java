package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FileMetadataElementsTest extends MetadataElementsTestBase {

    private static int files;

    @Override
    String kind() {
        return "File";
    }

    @Override
    String newItem() throws Exception {
        return uploadFile("0", "metadata" + ++files + ".txt");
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
