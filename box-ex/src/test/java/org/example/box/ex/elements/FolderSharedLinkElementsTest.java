/*
 * Tests the folder shared-link elements in their V4 and V10 forms on fresh root folders. Creation
 * passes access, download and expiry options and checks what each form reports back. Reading
 * checks a folder first without a link, then after V4 makes one with default settings. Deletion
 * runs each form's create and delete in turn and confirms the result through the V4 get element.
 * The forms report access differently: V4 in upper case, V10 in the lower case it was given.
 */
package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.example.box.ex.v10.logic.folder.CreateFolderSharedLinkTaskV10;
import org.example.box.ex.v10.logic.folder.GetFolderSharedLinkTaskV10;
import org.example.box.ex.v4.logic.folder.CreateFolderSharedLinkTask;
import org.example.box.ex.v4.logic.folder.GetFolderSharedLinkTask;
import org.junit.jupiter.api.Test;

class FolderSharedLinkElementsTest extends ItemSupport {

    /**
     * The expected unsharedAt is parsed from the same instant text that is passed to the create
     * elements, so both results must turn that text into the same moment.
     */
    private static final Date UNSHARED_AT = Date.from(Instant.parse("2031-01-31T10:00:00Z"));

    @Test
    void createFolderSharedLink() throws Exception {
        String a = createFolder("0", "Shared4");
        String b = createFolder("0", "Shared10");
        CreateFolderSharedLinkTask.Result v4 = run("element", "im_boxV4ExCreateFolderSharedLink", "folderId=" + a,
                "access=company", "canDownload=false", "unsharedAt=2031-01-31T10:00:00Z");
        CreateFolderSharedLinkTaskV10.Result v10 = run("element", "im_boxV10ExCreateFolderSharedLink", "folderId=" + b,
                "access=collaborators", "canDownload=false", "unsharedAt=2031-01-31T10:00:00Z");
        // canPreview is expected to be true although it is never set, and canDownload false as
        // requested; V4 upper-cases the access it reports.
        assertEquals(Arrays.asList("COMPANY", false, true, UNSHARED_AT), Arrays.asList(v4.getAccess(), v4.getCanDownload(), v4.getCanPreview(), v4.getUnsharedAt()));
        assertEquals(Arrays.asList("collaborators", false, true, UNSHARED_AT), Arrays.asList(v10.getAccess(), v10.getCanDownload(), v10.getCanPreview(), v10.getUnsharedAt()));
    }

    @Test
    void getFolderSharedLink() throws Exception {
        String id = createFolder("0", "SharedRead");
        GetFolderSharedLinkTask.Result none4 = run("element", "im_boxV4ExGetFolderSharedLink", "folderId=" + id);
        GetFolderSharedLinkTaskV10.Result none10 = run("element", "im_boxV10ExGetFolderSharedLink", "folderId=" + id);
        assertNull(none4.getUrl());
        assertNull(none10.getUrl());
        // The link is made by the V4 element with no options, so the reads below show the
        // defaults: open access, download and preview allowed, and no expiry.
        CreateFolderSharedLinkTask.Result link = run("element", "im_boxV4ExCreateFolderSharedLink", "folderId=" + id);
        assertNotNull(link.getUrl());
        GetFolderSharedLinkTask.Result v4 = run("element", "im_boxV4ExGetFolderSharedLink", "folderId=" + id);
        GetFolderSharedLinkTaskV10.Result v10 = run("element", "im_boxV10ExGetFolderSharedLink", "folderId=" + id);
        // Arrays.asList is used because the expected unsharedAt is null, which List.of rejects.
        // Both counts are 0 because the link has never been used.
        assertEquals(Arrays.asList(link.getUrl(), "OPEN", true, true, 0L, 0L, null),
                Arrays.asList(v4.getUrl(), v4.getAccess(), v4.getCanDownload(), v4.getCanPreview(), v4.getDownloadCount(), v4.getPreviewCount(), v4.getUnsharedAt()));
        assertEquals(Arrays.asList(link.getUrl(), "open", true, true, 0L, 0L, null),
                Arrays.asList(v10.getUrl(), v10.getAccess(), v10.getCanDownload(), v10.getCanPreview(), v10.getDownloadCount(), v10.getPreviewCount(), v10.getUnsharedAt()));
    }

    @Test
    void deleteFolderSharedLink() throws Exception {
        for (String version : List.of("V4", "V10")) {
            String id = createFolder("0", "Unshared" + version);
            run("element", "im_box" + version + "ExCreateFolderSharedLink", "folderId=" + id);
            run("element", "im_box" + version + "ExDeleteFolderSharedLink", "folderId=" + id);
            // The V4 get element reads back after both forms' deletes. The version text labels any
            // failing assertion.
            GetFolderSharedLinkTask.Result read = run("element", "im_boxV4ExGetFolderSharedLink", "folderId=" + id);
            assertNull(read.getUrl(), version);
        }
    }
}
