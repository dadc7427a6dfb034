/*
 * Checks each folder element by running its V4 element and its V10 counterpart through run with an
 * element ID and key=value arguments, then comparing the typed results with expected values or
 * with each other. Most tests make fresh folders under the root folder "0" with createFolder and
 * act on them. Each change is then read back through info, which always uses the V4 get-info
 * element, so writes by both forms are confirmed by one reader. Each form acts on its own folder
 * wherever the action changes that folder, so neither run sees the other's effects.
 */
package org.example.box.ex.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.example.box.ex.v10.logic.folder.CopyFolderTaskV10;
import org.example.box.ex.v10.logic.folder.CreateFolderTaskV10;
import org.example.box.ex.v10.logic.folder.GetFolderInfoTaskV10;
import org.example.box.ex.v10.logic.folder.ListFolderChildrenTaskV10;
import org.example.box.ex.v10.logic.folder.MoveFolderTaskV10;
import org.example.box.ex.v10.logic.folder.RenameFolderTaskV10;
import org.example.box.ex.v10.logic.folder.UpdateFolderDescriptionTaskV10;
import org.example.box.ex.v4.logic.folder.CopyFolderTask;
import org.example.box.ex.v4.logic.folder.CreateFolderTask;
import org.example.box.ex.v4.logic.folder.GetFolderInfoTask;
import org.example.box.ex.v4.logic.folder.ListFolderChildrenTask;
import org.example.box.ex.v4.logic.folder.MoveFolderTask;
import org.example.box.ex.v4.logic.folder.RenameFolderTask;
import org.example.box.ex.v4.logic.folder.UpdateFolderDescriptionTask;
import org.junit.jupiter.api.Test;

/**
 * run, createFolder, uploadFile and ADMIN come through the inherited support chain; info comes
 * from ItemSupport.
 */
class FolderElementsTest extends ItemSupport {

    @Test
    void createFolder() throws Exception {
        // run's return type is taken from the variable it is assigned to, so an element ID that
        // yields another result class shows up as a ClassCastException at run time, not at compile
        // time.
        CreateFolderTask.Result v4 = run("element", "im_boxV4ExCreateFolder", "parentFolderId=0", "folderName=Created4");
        CreateFolderTaskV10.Result v10 = run("element", "im_boxV10ExCreateFolder", "parentFolderId=0", "folderName=Created10");
        assertEquals("Created4", v4.getFolderName());
        assertEquals("Created10", v10.getFolderName());
        assertNotNull(v4.getCreatedAt());
        assertNotNull(v10.getModifiedAt());
        // Each info call is a separate element run. Name and parent are compared as one list, so a
        // mismatch reports both values together.
        assertEquals(List.of("Created4", "0"), List.of(info(v4.getFolderId()).getFolderName(), info(v4.getFolderId()).getParentFolderId()));
        assertEquals(List.of("Created10", "0"), List.of(info(v10.getFolderId()).getFolderName(), info(v10.getFolderId()).getParentFolderId()));
    }

    @Test
    void getFolderInfo() throws Exception {
        // A parent other than the root makes the expected parent ID differ from the default "0",
        // so a result that ignored the real parent would fail.
        String parent = createFolder("0", "InfoParent");
        String id = createFolder(parent, "Info");
        GetFolderInfoTask.Result v4 = run("element", "im_boxV4ExGetFolderInfo", "folderId=" + id);
        GetFolderInfoTaskV10.Result v10 = run("element", "im_boxV10ExGetFolderInfo", "folderId=" + id);
        // One expected list serves both forms, so V4 and V10 must agree on ID, name, parent and
        // creator, and the creator must be ADMIN.
        List<String> expected = List.of(id, "Info", parent, ADMIN, "Admin User");
        assertEquals(expected, List.of(v4.getFolderId(), v4.getFolderName(), v4.getParentFolderId(), v4.getCreatedById(), v4.getCreatedByName()));
        assertEquals(expected, List.of(v10.getFolderId(), v10.getFolderName(), v10.getParentFolderId(), v10.getCreatedById(), v10.getCreatedByName()));
        // createdAt is compared between the two forms rather than with a fixed value, because it
        // is whatever was stored when the folder was made.
        assertEquals(v4.getCreatedAt(), v10.getCreatedAt());
        assertNotNull(v10.getModifiedAt());
        // Box gives the root folder no timestamps.
        GetFolderInfoTaskV10.Result root = run("element", "im_boxV10ExGetFolderInfo", "folderId=0");
        assertEquals(List.of("0", "All Files"), List.of(root.getFolderId(), root.getFolderName()));
        assertNull(root.getCreatedAt());
    }

    @Test
    void renameFolder() throws Exception {
        // Separate folders for each form keep V10 from acting on a folder that V4 has already
        // renamed.
        String a = createFolder("0", "Old4");
        String b = createFolder("0", "Old10");
        RenameFolderTask.Result v4 = run("element", "im_boxV4ExRenameFolder", "folderId=" + a, "newName=New4");
        RenameFolderTaskV10.Result v10 = run("element", "im_boxV10ExRenameFolder", "folderId=" + b, "newName=New10");
        assertEquals(List.of(a, "New4"), List.of(v4.getFolderId(), v4.getFolderName()));
        assertEquals(List.of(b, "New10"), List.of(v10.getFolderId(), v10.getFolderName()));
        // Reading back through get-info confirms that the rename was stored, not only echoed in
        // the result.
        assertEquals("New4", info(a).getFolderName());
        assertEquals("New10", info(b).getFolderName());
    }

    @Test
    void updateFolderDescription() throws Exception {
        String a = createFolder("0", "Described4");
        String b = createFolder("0", "Described10");
        UpdateFolderDescriptionTask.Result v4 = run("element", "im_boxV4ExUpdateFolderDescription", "folderId=" + a, "description=About 4");
        UpdateFolderDescriptionTaskV10.Result v10 = run("element", "im_boxV10ExUpdateFolderDescription", "folderId=" + b, "description=About 10");
        // Parent "0" is expected as well, so the description-update result must carry the folder's
        // other fields, not only the description.
        assertEquals(List.of(a, "About 4", "0"), List.of(v4.getFolderId(), v4.getDescription(), v4.getParentFolderId()));
        assertEquals(List.of(b, "About 10", "0"), List.of(v10.getFolderId(), v10.getDescription(), v10.getParentFolderId()));
        assertEquals("About 4", info(a).getDescription());
        assertEquals("About 10", info(b).getDescription());
    }

    @Test
    void listFolderChildren() throws Exception {
        String parent = createFolder("0", "ListParent");
        // Each entry is "id name type", and types are expected in lower case: the subfolder gives
        // "<id> Sub folder" and the file "<id> list.txt file". A Set is used because the order of
        // the children is not asserted.
        Set<String> expected = Set.of(createFolder(parent, "Sub") + " Sub folder", uploadFile(parent, "list.txt") + " list.txt file");
        ListFolderChildrenTask.Result v4 = run("element", "im_boxV4ExListFolderChildren", "folderId=" + parent);
        ListFolderChildrenTaskV10.Result v10 = run("element", "im_boxV10ExListFolderChildren", "folderId=" + parent);
        // V4 and V10 have different item classes, so both are mapped to the same string form and
        // compared with one set.
        assertEquals(expected, Arrays.stream(v4.getItems())
                .map(i -> i.getItemId() + " " + i.getItemName() + " " + i.getItemType()).collect(Collectors.toSet()));
        assertEquals(expected, Arrays.stream(v10.getItems())
                .map(i -> i.getItemId() + " " + i.getItemName() + " " + i.getItemType()).collect(Collectors.toSet()));
    }

    @Test
    void moveFolder() throws Exception {
        // One destination receives both moved folders, while each form moves a folder of its own.
        String dest = createFolder("0", "MoveDest");
        String a = createFolder("0", "Moved4");
        String b = createFolder("0", "Moved10");
        MoveFolderTask.Result v4 = run("element", "im_boxV4ExMoveFolder", "folderId=" + a, "destinationParentFolderId=" + dest);
        MoveFolderTaskV10.Result v10 = run("element", "im_boxV10ExMoveFolder", "folderId=" + b, "destinationParentFolderId=" + dest);
        assertEquals(List.of(a, "Moved4"), List.of(v4.getFolderId(), v4.getFolderName()));
        assertEquals(List.of(b, "Moved10"), List.of(v10.getFolderId(), v10.getFolderName()));
        // The move is confirmed by the parent ID that V4 get-info reports.
        assertEquals(dest, info(a).getParentFolderId());
        assertEquals(dest, info(b).getParentFolderId());
    }

    @Test
    void copyFolder() throws Exception {
        // One source serves both copies, and the different new names let the two copies be told
        // apart inside the shared destination.
        String source = createFolder("0", "CopySource");
        String dest = createFolder("0", "CopyDest");
        CopyFolderTask.Result v4 = run("element", "im_boxV4ExCopyFolder", "folderId=" + source, "destinationParentFolderId=" + dest, "newName=Copy4");
        CopyFolderTaskV10.Result v10 = run("element", "im_boxV10ExCopyFolder", "folderId=" + source, "destinationParentFolderId=" + dest, "newName=Copy10");
        // A new ID shows that a new folder was made, rather than the source being returned.
        assertNotEquals(source, v4.getFolderId());
        assertNotEquals(source, v10.getFolderId());
        assertEquals(List.of("Copy4", dest), List.of(info(v4.getFolderId()).getFolderName(), info(v4.getFolderId()).getParentFolderId()));
        assertEquals(List.of("Copy10", dest), List.of(info(v10.getFolderId()).getFolderName(), info(v10.getFolderId()).getParentFolderId()));
        assertEquals(List.of("Copy4", "Copy10"), List.of(v4.getFolderName(), v10.getFolderName()));
        // After both copies, the source must still have its name and still sit under the root.
        assertEquals(List.of("CopySource", "0"), List.of(info(source).getFolderName(), info(source).getParentFolderId()));
    }

    @Test
    void deleteFolder() throws Exception {
        // Both delete elements go through the same steps in turn. The element ID doubles as the
        // folder name, so each pass gets its own folder.
        for (String element : List.of("im_boxV4ExDeleteFolder", "im_boxV10ExDeleteFolder")) {
            String id = createFolder("0", element);
            // The child makes the folder non-empty, which is what gives the recursive flag its
            // effect.
            createFolder(id, "Child");
            // A folder with content is only deleted when recursive is set.
            assertThrows(RuntimeException.class, () -> run("element", element, "folderId=" + id, "recursive=false"));
            // The refused delete must leave the folder in place with its name unchanged.
            assertEquals(element, info(id).getFolderName());
            run("element", element, "folderId=" + id, "recursive=true");
            // Once the recursive delete has removed the folder, info on its ID fails, which is
            // expected as a RuntimeException.
            assertThrows(RuntimeException.class, () -> info(id));
        }
    }
}
