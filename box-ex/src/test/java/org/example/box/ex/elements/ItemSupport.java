package org.example.box.ex.elements;

import org.example.box.ex.StandInSupport;
import org.example.box.ex.v4.logic.folder.GetFolderInfoTask;

/** Reads the folders the element tests work on, through the v4 element. */
abstract class ItemSupport extends StandInSupport {

    static GetFolderInfoTask.Result info(String folderId) throws Exception {
        return run("element", "im_boxV4ExGetFolderInfo", "folderId=" + folderId);
    }
}
