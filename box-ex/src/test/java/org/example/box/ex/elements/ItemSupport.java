package org.example.box.ex.elements;

import java.nio.file.Files;
import java.nio.file.Path;

import org.example.box.ex.StandInSupport;
import org.example.box.ex.v4.logic.file.UploadFileTask;
import org.example.box.ex.v4.logic.folder.CreateFolderTask;
import org.example.box.ex.v4.logic.folder.GetFolderInfoTask;

/** Makes and reads the folders and files the element tests work on, through the v4 elements. */
abstract class ItemSupport extends StandInSupport {

    static String folder(String parentId, String name) throws Exception {
        CreateFolderTask.Result result = run("element", "im_boxV4ExCreateFolder", "parentFolderId=" + parentId, "folderName=" + name);
        return result.getFolderId();
    }

    static String upload(String folderId, String name) throws Exception {
        Path content = Files.writeString(Files.createTempFile("item", ".txt"), "content of " + name);
        try {
            UploadFileTask.Result result = run("element", "im_boxV4ExUploadFile", "folderId=" + folderId, "fileName=" + name,
                    "fileContent=" + content);
            return result.getFileId();
        } finally {
            Files.delete(content);
        }
    }

    static GetFolderInfoTask.Result info(String folderId) throws Exception {
        return run("element", "im_boxV4ExGetFolderInfo", "folderId=" + folderId);
    }
}
