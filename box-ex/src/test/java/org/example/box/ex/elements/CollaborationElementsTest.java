package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.example.box.ex.v10.logic.collaboration.CreateCollaborationOnFileTaskV10;
import org.example.box.ex.v10.logic.collaboration.CreateCollaborationOnFolderTaskV10;
import org.example.box.ex.v10.logic.collaboration.ListCollaborationsOnFileTaskV10;
import org.example.box.ex.v10.logic.collaboration.ListCollaborationsOnFolderTaskV10;
import org.example.box.ex.v4.logic.collaboration.CreateCollaborationOnFileTask;
import org.example.box.ex.v4.logic.collaboration.CreateCollaborationOnFolderTask;
import org.example.box.ex.v4.logic.collaboration.ListCollaborationsOnFileTask;
import org.example.box.ex.v4.logic.collaboration.ListCollaborationsOnFolderTask;
import org.junit.jupiter.api.Test;

class CollaborationElementsTest extends ItemSupport {

    /**
     * An address that no expected user name goes with: its collaborations come back pending and
     * its name null.
     */
    private static final String GUEST = "guest@example.org";

    @Test
    void createCollaborationOnFile() throws Exception {
        // The file sits in a fresh folder, then both layers invite a collaborator to that same
        // file.
        String file = uploadFile(createFolder("0", "FileCreate"), "create.txt");
        CreateCollaborationOnFileTask.Result v4 = run("element", "im_boxV4ExCreateCollaborationOnFile", "fileId=" + file,
                "collaboratorEmail=taro@example.com", "role=editor");
        CreateCollaborationOnFileTaskV10.Result v10 = run("element", "im_boxV10ExCreateCollaborationOnFile", "fileId=" + file,
                "collaboratorEmail=" + GUEST, "role=viewer");
        // taro is a known user and is accepted at once, while the guest invitation stays pending.
        assertEquals(List.of("EDITOR", "ACCEPTED"), List.of(v4.getRole(), v4.getStatus()));
        assertEquals(List.of("viewer", "pending"), List.of(v10.getRole(), v10.getStatus()));
        // Only v10's creation time is checked here; the folder test checks v4's.
        assertNotNull(v10.getCreatedAt());
    }

    @Test
    void createCollaborationOnFolder() throws Exception {
        String folder = createFolder("0", "FolderCreate");
        CreateCollaborationOnFolderTask.Result v4 = run("element", "im_boxV4ExCreateCollaborationOnFolder", "folderId=" + folder,
                "collaboratorEmail=" + GUEST, "role=viewer");
        CreateCollaborationOnFolderTaskV10.Result v10 = run("element", "im_boxV10ExCreateCollaborationOnFolder", "folderId=" + folder,
                "collaboratorEmail=hanako@example.com", "role=editor");
        assertEquals(List.of("VIEWER", "PENDING"), List.of(v4.getRole(), v4.getStatus()));
        assertEquals(List.of("editor", "accepted"), List.of(v10.getRole(), v10.getStatus()));
        assertNotNull(v4.getCreatedAt());
    }

    @Test
    void listCollaborationsOnFile() throws Exception {
        String file = uploadFile(createFolder("0", "FileList"), "list.txt");
        // Created in this order, which both list elements are expected to keep.
        List<String> ids = List.of(
                collaborate("fileId=" + file, "taro@example.com"),
                collaborate("fileId=" + file, GUEST));
        // Both layers list the same file, so one set of collaborations is checked twice.
        ListCollaborationsOnFileTask.Result v4 = run("element", "im_boxV4ExListCollaborationsOnFile", "fileId=" + file);
        ListCollaborationsOnFileTaskV10.Result v10 = run("element", "im_boxV10ExListCollaborationsOnFile", "fileId=" + file);
        // A Box user is shown by login and name, an invited address by the address alone.
        assertEquals(List.of(ids.get(0) + " taro@example.com Taro Yamada UPLOADER ACCEPTED", ids.get(1) + " " + GUEST + " null UPLOADER PENDING"),
                Arrays.stream(v4.getCollaborations()).map(c -> String.join(" ", c.getCollaborationId(), c.getCollaboratorEmail(),
                        c.getCollaboratorName(), c.getRole(), c.getStatus())).collect(Collectors.toList()));
        // Same rows as above in v10's lower-case form.
        assertEquals(List.of(ids.get(0) + " taro@example.com Taro Yamada uploader accepted", ids.get(1) + " " + GUEST + " null uploader pending"),
                Arrays.stream(v10.getCollaborations()).map(c -> String.join(" ", c.getCollaborationId(), c.getCollaboratorEmail(),
                        c.getCollaboratorName(), c.getRole(), c.getStatus())).collect(Collectors.toList()));
    }

    @Test
    void listCollaborationsOnFolder() throws Exception {
        String folder = createFolder("0", "FolderList");
        List<String> ids = List.of(
                collaborate("folderId=" + folder, GUEST),
                collaborate("folderId=" + folder, "hanako@example.com"));
        ListCollaborationsOnFolderTask.Result v4 = run("element", "im_boxV4ExListCollaborationsOnFolder", "folderId=" + folder);
        ListCollaborationsOnFolderTaskV10.Result v10 = run("element", "im_boxV10ExListCollaborationsOnFolder", "folderId=" + folder);
        // The guest comes first here, unlike the file test, so the order checked is creation order
        // rather than known users first.
        assertEquals(List.of(ids.get(0) + " " + GUEST + " null UPLOADER PENDING", ids.get(1) + " hanako@example.com Hanako Suzuki UPLOADER ACCEPTED"),
                Arrays.stream(v4.getCollaborations()).map(c -> String.join(" ", c.getCollaborationId(), c.getCollaboratorEmail(),
                        c.getCollaboratorName(), c.getRole(), c.getStatus())).collect(Collectors.toList()));
        assertEquals(List.of(ids.get(0) + " " + GUEST + " null uploader pending", ids.get(1) + " hanako@example.com Hanako Suzuki uploader accepted"),
                Arrays.stream(v10.getCollaborations()).map(c -> String.join(" ", c.getCollaborationId(), c.getCollaboratorEmail(),
                        c.getCollaboratorName(), c.getRole(), c.getStatus())).collect(Collectors.toList()));
    }

    @Test
    void deleteCollaboration() throws Exception {
        String folder = createFolder("0", "FolderDelete");
        String first = collaborate("folderId=" + folder, GUEST);
        String second = collaborate("folderId=" + folder, "taro@example.com");
        // Deletes through v4, then lists through v4 to see only the second left.
        run("element", "im_boxV4ExDeleteCollaboration", "collaborationId=" + first);
        ListCollaborationsOnFolderTask.Result left = run("element", "im_boxV4ExListCollaborationsOnFolder", "folderId=" + folder);
        assertEquals(List.of(second), Arrays.stream(left.getCollaborations()).map(c -> c.getCollaborationId()).collect(Collectors.toList()));
        run("element", "im_boxV10ExDeleteCollaboration", "collaborationId=" + second);
        left = run("element", "im_boxV4ExListCollaborationsOnFolder", "folderId=" + folder);
        assertEquals(0, left.getCollaborations().length);
    }

    /** Invites a collaborator as uploader through the v4 create element for the item and returns the collaboration ID. */
    private static String collaborate(String item, String email) throws Exception {
        // item is a whole name=value argument, passed on unchanged; its prefix picks the file or
        // the folder element.
        boolean file = item.startsWith("fileId=");
        Object result = run("element", file ? "im_boxV4ExCreateCollaborationOnFile" : "im_boxV4ExCreateCollaborationOnFolder", item,
                "collaboratorEmail=" + email, "role=uploader");
        // The cast follows the element chosen above; each result type has its own getter for the
        // ID.
        return file ? ((CreateCollaborationOnFileTask.Result) result).getCollaborationId()
                : ((CreateCollaborationOnFolderTask.Result) result).getCollaborationId();
    }
}
