/*
 * Tests creating, reading and removing file shared links through the v4 and v10 elements, reading
 * each link back with the v4 get element. v4 results give the access level in upper case whatever
 * case was passed, while the v10 results checked here give it in lower case. A file with no link
 * reads back with a null URL rather than an error.
 */
package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.Date;

import org.example.box.ex.StandInSupport;
import org.example.box.ex.v10.logic.file.CreateFileSharedLinkTaskV10;
import org.example.box.ex.v10.logic.file.GetFileSharedLinkTaskV10;
import org.example.box.ex.v4.logic.file.CreateFileSharedLinkTask;
import org.example.box.ex.v4.logic.file.GetFileSharedLinkTask;
import org.junit.jupiter.api.Test;

class FileSharedLinkElementsTest extends StandInSupport {

    /**
     * The expiry passed as unsharedAt below, parsed from the same text so that the Date read back
     * can be compared with equals.
     */
    private static final Date UNSHARED = Date.from(Instant.parse("2030-01-31T10:00:00Z"));

    /**
     * Reads the link through the v4 element; it is used for links made by either version.
     */
    private static GetFileSharedLinkTask.Result link(String fileId) throws Exception {
        return run("element", "im_boxV4ExGetFileSharedLink", "fileId=" + fileId);
    }

    @Test
    void createFileSharedLink() throws Exception {
        String id4 = uploadFile("0", "link4.txt");
        CreateFileSharedLinkTask.Result r4 = run("element", "im_boxV4ExCreateFileSharedLink", "fileId=" + id4,
                "access=Company", "canDownload=false", "unsharedAt=2030-01-31T10:00:00Z");
        assertNotNull(r4.getUrl());
        assertEquals("COMPANY", r4.getAccess());
        assertFalse(r4.getCanDownload());
        GetFileSharedLinkTask.Result read4 = link(id4);
        assertEquals(r4.getUrl(), read4.getUrl());
        assertEquals("COMPANY", read4.getAccess());
        assertFalse(read4.getCanDownload());
        assertEquals(UNSHARED, read4.getUnsharedAt());

        String id10 = uploadFile("0", "link10.txt");
        CreateFileSharedLinkTaskV10.Result r10 = run("element", "im_boxV10ExCreateFileSharedLink", "fileId=" + id10,
                "access=collaborators", "canDownload=false", "unsharedAt=2030-01-31T10:00:00Z");
        assertEquals("collaborators", r10.getAccess());
        assertEquals(r10.getUrl(), link(id10).getUrl());
        // The v10 result echoes "collaborators" in lower case, while the v4 read of the same link
        // gives upper case.
        assertEquals("COLLABORATORS", link(id10).getAccess());
        assertFalse(link(id10).getCanDownload());
        assertEquals(UNSHARED, r10.getUnsharedAt());
        assertEquals(UNSHARED, link(id10).getUnsharedAt());
    }

    @Test
    void createFileSharedLinkDefaults() throws Exception {
        String id4 = uploadFile("0", "open4.txt");
        // Only fileId is given, so the defaults apply: open access with download and preview
        // allowed.
        run("element", "im_boxV4ExCreateFileSharedLink", "fileId=" + id4);
        assertEquals("OPEN", link(id4).getAccess());
        assertTrue(link(id4).getCanDownload());
        assertTrue(link(id4).getCanPreview());

        String id10 = uploadFile("0", "open10.txt");
        run("element", "im_boxV10ExCreateFileSharedLink", "fileId=" + id10);
        assertEquals("OPEN", link(id10).getAccess());
        assertTrue(link(id10).getCanDownload());

        // "public" is not an access value that either version accepts, even though the file
        // exists.
        assertThrows(IllegalArgumentException.class,
                () -> run("element", "im_boxV4ExCreateFileSharedLink", "fileId=" + id4, "access=public"));
        assertThrows(IllegalArgumentException.class,
                () -> run("element", "im_boxV10ExCreateFileSharedLink", "fileId=" + id10, "access=public"));
    }

    @Test
    void getFileSharedLink() throws Exception {
        String id = uploadFile("0", "get.txt");
        // Before any link is made, both versions return a result with a null URL.
        assertNull(link(id).getUrl());
        GetFileSharedLinkTaskV10.Result none = run("element", "im_boxV10ExGetFileSharedLink", "fileId=" + id);
        assertNull(none.getUrl());

        CreateFileSharedLinkTask.Result created = run("element", "im_boxV4ExCreateFileSharedLink", "fileId=" + id,
                "access=company", "canDownload=false");
        assertEquals(created.getUrl(), link(id).getUrl());
        GetFileSharedLinkTaskV10.Result r10 = run("element", "im_boxV10ExGetFileSharedLink", "fileId=" + id);
        assertEquals(created.getUrl(), r10.getUrl());
        assertEquals("company", r10.getAccess());
        assertFalse(r10.getCanDownload());
        // Preview stays allowed, though the link was created with only download turned off.
        assertTrue(r10.getCanPreview());
    }

    @Test
    void deleteFileSharedLink() throws Exception {
        for (String v : new String[] {"V4", "V10"}) {
            String id = uploadFile("0", "unshare" + v + ".txt");
            // Both passes make the link with the v4 element, so the v10 delete removes a link that
            // the other version created.
            run("element", "im_boxV4ExCreateFileSharedLink", "fileId=" + id);
            // The delete element gives no result, so run returns null.
            assertNull(run("element", "im_box" + v + "ExDeleteFileSharedLink", "fileId=" + id));
            assertNull(link(id).getUrl());
        }
    }
}
