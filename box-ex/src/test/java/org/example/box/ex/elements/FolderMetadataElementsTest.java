package org.example.box.ex.elements;

import org.example.box.ex.v4.logic.folder.CreateFolderTask;

class FolderMetadataElementsTest extends MetadataElementsTestBase {

    private static int folders;

    @Override
    String kind() {
        return "Folder";
    }

    @Override
    String newItem() throws Exception {
        CreateFolderTask.Result folder = run("element", "im_boxV4ExCreateFolder", "parentFolderId=0",
                "folderName=metadata" + ++folders);
        return folder.getFolderId();
    }
}
