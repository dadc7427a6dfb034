/*
 * Exercises the file elements in their v4 and v10 forms, usually calling both on separate files in
 * one test and reading the outcome back through v4 download, info or listing calls. Local bytes
 * are written to temporary files under a JUnit temp directory and passed to the elements as
 * fileContent paths. Results are checked by size, SHA-1 digest and version number. Files made by
 * the inherited uploadFile helper are expected to hold "content of " followed by their name, which
 * is where sizes such as 19 come from. Version numbers start at 1, and each new upload, overwrite
 * or promotion adds one.
 */
package org.example.box.ex.elements;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.box.sdk.BoxFile;
import com.box.sdk.BoxFileVersion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

import jp.co.intra_mart.system.box.api.StandardBoxClient;

import org.example.box.ex.StandInSupport;
import org.example.box.ex.v10.logic.file.CopyFileTaskV10;
import org.example.box.ex.v10.logic.file.DownloadFileTaskV10;
import org.example.box.ex.v10.logic.file.DownloadFileVersionTaskV10;
import org.example.box.ex.v10.logic.file.GetFileInfoTaskV10;
import org.example.box.ex.v10.logic.file.GetFilePreviewUrlTaskV10;
import org.example.box.ex.v10.logic.file.GetFileVersionsTaskV10;
import org.example.box.ex.v10.logic.file.LockFileTaskV10;
import org.example.box.ex.v10.logic.file.MoveFileTaskV10;
import org.example.box.ex.v10.logic.file.PromoteVersionTaskV10;
import org.example.box.ex.v10.logic.file.RenameFileTaskV10;
import org.example.box.ex.v10.logic.file.RestoreFileTaskV10;
import org.example.box.ex.v10.logic.file.UnlockFileTaskV10;
import org.example.box.ex.v10.logic.file.UpdateFileInfoTaskV10;
import org.example.box.ex.v10.logic.file.UploadFileTaskV10;
import org.example.box.ex.v10.logic.file.UploadLargeFileTaskV10;
import org.example.box.ex.v10.logic.file.UploadNewVersionTaskV10;
import org.example.box.ex.v10.logic.file.UploadPreflightCheckTaskV10;
import org.example.box.ex.v4.logic.file.CopyFileTask;
import org.example.box.ex.v4.logic.file.DownloadFileTask;
import org.example.box.ex.v4.logic.file.DownloadFileVersionTask;
import org.example.box.ex.v4.logic.file.GetFileInfoTask;
import org.example.box.ex.v4.logic.file.GetFilePreviewUrlTask;
import org.example.box.ex.v4.logic.file.GetFileVersionsTask;
import org.example.box.ex.v4.logic.file.LockFileTask;
import org.example.box.ex.v4.logic.file.MoveFileTask;
import org.example.box.ex.v4.logic.file.PromoteVersionTask;
import org.example.box.ex.v4.logic.file.RenameFileTask;
import org.example.box.ex.v4.logic.file.RestoreFileTask;
import org.example.box.ex.v4.logic.file.UnlockFileTask;
import org.example.box.ex.v4.logic.file.UpdateFileInfoTask;
import org.example.box.ex.v4.logic.file.UploadFileTask;
import org.example.box.ex.v4.logic.file.UploadLargeFileTask;
import org.example.box.ex.v4.logic.file.UploadNewVersionTask;
import org.example.box.ex.v4.logic.file.UploadPreflightCheckTask;
import org.example.box.ex.v4.logic.folder.ListFolderChildrenTask;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileElementsTest extends StandInSupport {

    /**
     * JUnit fills this static directory once for the class, and it holds every content file
     * written by file().
     */
    @TempDir
    static Path dir;

    /**
     * Writes the bytes to a new temp file and returns its path, the form the fileContent argument
     * takes.
     */
    private static String file(byte[] content) throws Exception {
        return Files.write(Files.createTempFile(dir, "content", null), content).toString();
    }

    /**
     * Adds a version through the v4 element and returns its number, so the first call on a fresh
     * upload returns "2".
     */
    private static String newVersion(String fileId, String content) throws Exception {
        UploadNewVersionTask.Result r = run("element", "im_boxV4ExUploadNewVersion", "fileId=" + fileId,
                "fileContent=" + file(content.getBytes(UTF_8)));
        return r.getVersionNumber();
    }

    /**
     * Reads the whole current content through the v4 download element; tests also use it to check
     * what the v10 elements wrote.
     */
    private static byte[] download(String fileId) throws Exception {
        DownloadFileTask.Result r = run("element", "im_boxV4ExDownloadFile", "fileId=" + fileId);
        return r.getFileContent().getInputStream().readAllBytes();
    }

    private static GetFileInfoTask.Result info(String fileId) throws Exception {
        return run("element", "im_boxV4ExGetFileInfo", "fileId=" + fileId);
    }

    /**
     * Returns only the ids of the folder's direct items, so tests can compare them as sets.
     */
    private static String[] children(String folderId) throws Exception {
        ListFolderChildrenTask.Result r = run("element", "im_boxV4ExListFolderChildren", "folderId=" + folderId);
        return Arrays.stream(r.getItems()).map(ListFolderChildrenTask.FolderItem::getItemId).toArray(String[]::new);
    }

    /**
     * Lower-case hex SHA-1 of the bytes, the form the upload, info and version results are
     * compared against.
     */
    private static String sha1(byte[] bytes) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
    }

    @Test
    void uploadFile() throws Exception {
        UploadFileTask.Result r4 = run("element", "im_boxV4ExUploadFile", "folderId=0", "fileName=up4.txt",
                "fileContent=" + file("four".getBytes(UTF_8)));
        assertEquals("up4.txt", r4.getFileName());
        // "four" is 4 UTF-8 bytes, and a first upload is version "1".
        assertEquals(4L, r4.getFileSize());
        assertEquals("1", r4.getVersionNumber());
        assertEquals(sha1("four".getBytes(UTF_8)), r4.getSha1());
        assertEquals("four", new String(download(r4.getFileId()), UTF_8));

        UploadFileTaskV10.Result r10 = run("element", "im_boxV10ExUploadFile", "folderId=0", "fileName=up10.txt",
                "fileContent=" + file("ten".getBytes(UTF_8)));
        assertEquals("up10.txt", r10.getFileName());
        assertEquals(3L, r10.getFileSize());
        assertEquals("ten", new String(download(r10.getFileId()), UTF_8));
    }

    @Test
    void uploadToANameInUse() throws Exception {
        for (String v : new String[] {"V4", "V10"}) {
            String id = uploadFile("0", "taken" + v + ".txt");
            String content = "fileContent=" + file("new".getBytes(UTF_8));
            // Without overwrite, a second upload to a used name fails with 409. The same content
            // argument then succeeds with overwrite=true and lands as version 2 of the existing
            // id, not as a new file.
            assertEquals(409, status(() -> run("element", "im_box" + v + "ExUploadFile", "folderId=0",
                    "fileName=taken" + v + ".txt", content)));
            run("element", "im_box" + v + "ExUploadFile", "folderId=0", "fileName=taken" + v + ".txt", content,
                    "overwrite=true");
            assertEquals("new", new String(download(id), UTF_8));
            assertEquals("2", info(id).getVersionNumber());
        }
        // the file in use lies past the first page of its folder's listing
        String crowded = createFolder("0", "Crowded");
        // 100 subfolders are created ahead of the file, so the v10 overwrite has to find last.txt
        // among 101 items of one folder.
        for (int i = 0; i < 100; i++) {
            createFolder(crowded, "sub" + i);
        }
        String id = uploadFile(crowded, "last.txt");
        run("element", "im_boxV10ExUploadFile", "folderId=" + crowded, "fileName=last.txt",
                "fileContent=" + file("new".getBytes(UTF_8)), "overwrite=true");
        assertEquals("new", new String(download(id), UTF_8));
    }

    @Test
    void uploadLargeFile() throws Exception {
        // Each array holds 9,000,000 bytes. first repeats 0 to 255, while second changes value
        // only every 7 bytes, so a download shows which of the two contents is current.
        byte[] first = new byte[9_000_000];
        byte[] second = new byte[9_000_000];
        for (int i = 0; i < first.length; i++) {
            first[i] = (byte) i;
            second[i] = (byte) (i / 7);
        }
        // The size is passed as its own argument next to the content, in both large-upload
        // elements.
        String size = "fileSize=" + first.length;

        UploadLargeFileTask.Result r4 = run("element", "im_boxV4ExUploadLargeFile", "folderId=0", "fileName=big4.bin",
                "fileContent=" + file(first), size);
        assertEquals(9_000_000L, r4.getFileSize());
        assertEquals(sha1(first), r4.getSha1());
        assertArrayEquals(first, download(r4.getFileId()));
        // Overwriting keeps the file id and makes version "2", and a download then returns second
        // rather than first.
        UploadLargeFileTask.Result o4 = run("element", "im_boxV4ExUploadLargeFile", "folderId=0", "fileName=big4.bin",
                "fileContent=" + file(second), size, "overwrite=true");
        assertEquals(r4.getFileId(), o4.getFileId());
        assertEquals("2", o4.getVersionNumber());
        assertArrayEquals(second, download(r4.getFileId()));

        UploadLargeFileTaskV10.Result r10 = run("element", "im_boxV10ExUploadLargeFile", "folderId=0",
                "fileName=big10.bin", "fileContent=" + file(first), size);
        assertEquals("big10.bin", r10.getFileName());
        assertEquals(sha1(first), r10.getSha1());
        assertArrayEquals(first, download(r10.getFileId()));
        UploadLargeFileTaskV10.Result o10 = run("element", "im_boxV10ExUploadLargeFile", "folderId=0",
                "fileName=big10.bin", "fileContent=" + file(second), size, "overwrite=true");
        assertEquals(r10.getFileId(), o10.getFileId());
        assertEquals("2", o10.getVersionNumber());
        assertArrayEquals(second, download(r10.getFileId()));
    }

    @Test
    void uploadNewVersion() throws Exception {
        String id4 = uploadFile("0", "nv4.txt");
        UploadNewVersionTask.Result r4 = run("element", "im_boxV4ExUploadNewVersion", "fileId=" + id4,
                "fileContent=" + file("second".getBytes(UTF_8)));
        assertEquals(id4, r4.getFileId());
        assertEquals("2", r4.getVersionNumber());
        // "second" is 6 bytes; the id is unchanged and the version moves from 1 to 2.
        assertEquals(6L, r4.getFileSize());
        assertEquals("second", new String(download(id4), UTF_8));

        String id10 = uploadFile("0", "nv10.txt");
        UploadNewVersionTaskV10.Result r10 = run("element", "im_boxV10ExUploadNewVersion", "fileId=" + id10,
                "fileContent=" + file("second".getBytes(UTF_8)));
        // The v10 result names the file, which keeps the name it was uploaded with.
        assertEquals("nv10.txt", r10.getFileName());
        assertEquals("2", r10.getVersionNumber());
        assertEquals("second", new String(download(id10), UTF_8));
    }

    @Test
    void uploadPreflightCheck() throws Exception {
        uploadFile("0", "inuse.txt");
        // A name not yet in the folder may be uploaded; inuse.txt, uploaded above, may not.
        UploadPreflightCheckTask.Result free4 = run("element", "im_boxV4ExUploadPreflightCheck", "folderId=0",
                "fileName=free.txt", "fileSize=10");
        UploadPreflightCheckTask.Result used4 = run("element", "im_boxV4ExUploadPreflightCheck", "folderId=0",
                "fileName=inuse.txt", "fileSize=10");
        assertTrue(free4.getCanUpload());
        assertFalse(used4.getCanUpload());

        UploadPreflightCheckTaskV10.Result free10 = run("element", "im_boxV10ExUploadPreflightCheck", "folderId=0",
                "fileName=free.txt", "fileSize=10");
        UploadPreflightCheckTaskV10.Result used10 = run("element", "im_boxV10ExUploadPreflightCheck", "folderId=0",
                "fileName=inuse.txt", "fileSize=10");
        assertTrue(free10.getCanUpload());
        assertFalse(used10.getCanUpload());
        // a size past the SDK's Integer range is still checked
        UploadPreflightCheckTaskV10.Result big10 = run("element", "im_boxV10ExUploadPreflightCheck", "folderId=0",
                "fileName=big.bin", "fileSize=3000000000");
        // 3,000,000,000 is above 2,147,483,647, yet the check still answers true.
        assertTrue(big10.getCanUpload());
    }

    @Test
    void getFileInfo() throws Exception {
        String id = uploadFile("0", "info.txt");
        GetFileInfoTask.Result r4 = info(id);
        assertEquals("info.txt", r4.getFileName());
        // "content of info.txt" is 19 bytes; the owner is the inherited ADMIN id, and a fresh file
        // is unlocked.
        assertEquals(19L, r4.getFileSize());
        assertEquals("1", r4.getVersionNumber());
        assertEquals(sha1("content of info.txt".getBytes(UTF_8)), r4.getSha1());
        assertEquals(ADMIN, r4.getOwnedById());
        assertFalse(r4.getIsLocked());

        GetFileInfoTaskV10.Result r10 = run("element", "im_boxV10ExGetFileInfo", "fileId=" + id);
        assertEquals("info.txt", r10.getFileName());
        assertEquals(19L, r10.getFileSize());
        assertEquals("1", r10.getVersionNumber());
        assertEquals(ADMIN, r10.getOwnedById());
        assertFalse(r10.getIsLocked());
    }

    @Test
    void updateFileInfo() throws Exception {
        String id4 = uploadFile("0", "upd4.txt");
        // The v4 call changes name, description and tags at once, and tags=a,b is split at the
        // comma into two tags.
        UpdateFileInfoTask.Result r4 = run("element", "im_boxV4ExUpdateFileInfo", "fileId=" + id4,
                "newName=upd4b.txt", "description=d4", "tags=a,b");
        assertEquals("upd4b.txt", r4.getFileName());
        assertEquals("d4", info(id4).getDescription());
        assertArrayEquals(new String[] {"a", "b"}, info(id4).getTags());

        String id10 = uploadFile("0", "upd10.txt");
        // No newName is given here, so the name read back afterwards is still the uploaded one.
        UpdateFileInfoTaskV10.Result r10 = run("element", "im_boxV10ExUpdateFileInfo", "fileId=" + id10,
                "description=d10", "tags=c");
        assertEquals("d10", r10.getDescription());
        GetFileInfoTask.Result after = info(id10);
        assertEquals("upd10.txt", after.getFileName());
        assertEquals("d10", after.getDescription());
        assertArrayEquals(new String[] {"c"}, after.getTags());

        // With only fileId there is nothing to update, and both versions refuse the call before
        // changing anything.
        assertThrows(IllegalArgumentException.class, () -> run("element", "im_boxV4ExUpdateFileInfo", "fileId=" + id4));
        assertThrows(IllegalArgumentException.class, () -> run("element", "im_boxV10ExUpdateFileInfo", "fileId=" + id10));
    }

    @Test
    void renameFile() throws Exception {
        String id4 = uploadFile("0", "ren4.txt");
        RenameFileTask.Result r4 = run("element", "im_boxV4ExRenameFile", "fileId=" + id4, "newName=ren4b.txt");
        assertEquals("ren4b.txt", r4.getFileName());
        assertEquals("ren4b.txt", info(id4).getFileName());

        String id10 = uploadFile("0", "ren10.txt");
        RenameFileTaskV10.Result r10 = run("element", "im_boxV10ExRenameFile", "fileId=" + id10, "newName=ren10b.txt");
        assertEquals("ren10b.txt", r10.getFileName());
        assertEquals("ren10b.txt", info(id10).getFileName());
    }

    @Test
    void moveFile() throws Exception {
        // Both files go into one new folder, which afterwards holds exactly these two ids while
        // the root holds neither.
        String dest = createFolder("0", "moved");
        String id4 = uploadFile("0", "mv4.txt");
        MoveFileTask.Result r4 = run("element", "im_boxV4ExMoveFile", "fileId=" + id4,
                "destinationParentFolderId=" + dest);
        assertEquals("mv4.txt", r4.getFileName());

        String id10 = uploadFile("0", "mv10.txt");
        MoveFileTaskV10.Result r10 = run("element", "im_boxV10ExMoveFile", "fileId=" + id10,
                "destinationParentFolderId=" + dest);
        assertEquals("mv10.txt", r10.getFileName());

        assertEquals(Set.of(id4, id10), Set.of(children(dest)));
        assertFalse(Arrays.asList(children("0")).contains(id4));
        assertFalse(Arrays.asList(children("0")).contains(id10));
    }

    @Test
    void copyFile() throws Exception {
        String dest = createFolder("0", "copies");
        String id = uploadFile("0", "src.txt");
        // A copy gets a new id and the given name, but the source's bytes.
        CopyFileTask.Result r4 = run("element", "im_boxV4ExCopyFile", "fileId=" + id,
                "destinationParentFolderId=" + dest, "newName=c4.txt");
        assertEquals("c4.txt", r4.getFileName());
        assertNotEquals(id, r4.getFileId());
        assertEquals("content of src.txt", new String(download(r4.getFileId()), UTF_8));

        CopyFileTaskV10.Result r10 = run("element", "im_boxV10ExCopyFile", "fileId=" + id,
                "destinationParentFolderId=" + dest, "newName=c10.txt");
        assertEquals("c10.txt", r10.getFileName());
        assertEquals("content of src.txt", new String(download(r10.getFileId()), UTF_8));

        // The destination holds exactly the two copies and not the source.
        assertEquals(Set.of(r4.getFileId(), r10.getFileId()), Set.of(children(dest)));
    }

    @Test
    void deleteFile() throws Exception {
        String id4 = uploadFile("0", "del4.txt");
        run("element", "im_boxV4ExDeleteFile", "fileId=" + id4);
        // Reading info for a deleted file is expected to fail with status 404.
        assertEquals(404, status(() -> info(id4)));

        String id10 = uploadFile("0", "del10.txt");
        run("element", "im_boxV10ExDeleteFile", "fileId=" + id10);
        assertEquals(404, status(() -> info(id10)));
    }

    @Test
    void restoreFile() throws Exception {
        // Each file had a shared link before it went to the trash.
        String id4 = uploadFile("0", "res4.txt");
        run("element", "im_boxV4ExCreateFileSharedLink", "fileId=" + id4, "access=open");
        run("element", "im_boxV4ExDeleteFile", "fileId=" + id4);
        // Restore brings the file back as it was: same id and name, 19 bytes, and the original
        // content on download.
        RestoreFileTask.Result r4 = run("element", "im_boxV4ExRestoreFile", "fileId=" + id4);
        assertEquals("res4.txt", r4.getFileName());
        assertEquals(19L, r4.getFileSize());
        assertEquals("content of res4.txt", new String(download(id4), UTF_8));

        String id10 = uploadFile("0", "res10.txt");
        run("element", "im_boxV10ExCreateFileSharedLink", "fileId=" + id10, "access=open");
        run("element", "im_boxV10ExDeleteFile", "fileId=" + id10);
        RestoreFileTaskV10.Result r10 = run("element", "im_boxV10ExRestoreFile", "fileId=" + id10);
        assertEquals("res10.txt", r10.getFileName());
        // "content of res10.txt" is one character longer than the v4 name, hence 20 bytes.
        assertEquals(20L, r10.getFileSize());
        assertEquals("res10.txt", info(id10).getFileName());
    }

    @Test
    void lockFile() throws Exception {
        String id4 = uploadFile("0", "lock4.txt");
        LockFileTask.Result r4 = run("element", "im_boxV4ExLockFile", "fileId=" + id4);
        assertEquals(id4, r4.getFileId());
        // Lock state is read back through the v4 info element for both versions.
        assertTrue(info(id4).getIsLocked());

        String id10 = uploadFile("0", "lock10.txt");
        LockFileTaskV10.Result r10 = run("element", "im_boxV10ExLockFile", "fileId=" + id10);
        assertEquals(id10, r10.getFileId());
        assertTrue(info(id10).getIsLocked());
    }

    @Test
    void unlockFile() throws Exception {
        String id4 = uploadFile("0", "unlock4.txt");
        run("element", "im_boxV4ExLockFile", "fileId=" + id4);
        UnlockFileTask.Result r4 = run("element", "im_boxV4ExUnlockFile", "fileId=" + id4);
        assertEquals(id4, r4.getFileId());
        assertFalse(info(id4).getIsLocked());

        String id10 = uploadFile("0", "unlock10.txt");
        // The lock is set with the v4 element, so the v10 unlock must undo a lock made by the
        // other version.
        run("element", "im_boxV4ExLockFile", "fileId=" + id10);
        UnlockFileTaskV10.Result r10 = run("element", "im_boxV10ExUnlockFile", "fileId=" + id10);
        assertEquals(id10, r10.getFileId());
        assertFalse(info(id10).getIsLocked());
    }

    @Test
    void downloadFile() throws Exception {
        // All 256 byte values from 0 to 255, so any text decoding or lost byte on the way would
        // change the downloaded array.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        UploadFileTask.Result up = run("element", "im_boxV4ExUploadFile", "folderId=0", "fileName=bytes.bin",
                "fileContent=" + file(bytes));
        assertArrayEquals(bytes, download(up.getFileId()));

        DownloadFileTaskV10.Result r10 = run("element", "im_boxV10ExDownloadFile", "fileId=" + up.getFileId());
        assertArrayEquals(bytes, r10.getFileContent().getInputStream().readAllBytes());
    }

    @Test
    void downloadFileVersion() throws Exception {
        String id = uploadFile("0", "dv.txt");
        // After these calls, version 1 holds the uploaded content, 2 holds "two", and 3 holds
        // "three" and is current.
        newVersion(id, "two");
        newVersion(id, "three");
        DownloadFileVersionTask.Result r4 = run("element", "im_boxV4ExDownloadFileVersion", "fileId=" + id,
                "versionNumber=1");
        assertEquals("content of dv.txt", new String(r4.getFileContent().getInputStream().readAllBytes(), UTF_8));
        DownloadFileVersionTaskV10.Result r10 = run("element", "im_boxV10ExDownloadFileVersion", "fileId=" + id,
                "versionNumber=2");
        assertEquals("two", new String(r10.getFileContent().getInputStream().readAllBytes(), UTF_8));

        // The current version is not among the past ones.
        assertEquals(404, status(() -> run("element", "im_boxV4ExDownloadFileVersion", "fileId=" + id, "versionNumber=3")));
        assertEquals(404, status(() -> run("element", "im_boxV10ExDownloadFileVersion", "fileId=" + id, "versionNumber=3")));
    }

    @Test
    void getFileVersions() throws Exception {
        String id = uploadFile("0", "gv.txt");
        newVersion(id, "two!");
        newVersion(id, "three");
        // Only past versions are listed, newest first. Index 0 is version 2 ("two!", 4 bytes) and
        // index 1 is version 1 with the uploaded content. v4 gives numbers as longs, v10 as
        // strings.
        GetFileVersionsTask.Result r4 = run("element", "im_boxGetFileVersions", "fileId=" + id);
        assertEquals(2, r4.getVersions().length);
        assertEquals(2L, r4.getVersions()[0].getVersionNumber());
        assertEquals(4L, r4.getVersions()[0].getSize());
        assertEquals(1L, r4.getVersions()[1].getVersionNumber());
        assertEquals(sha1("content of gv.txt".getBytes(UTF_8)), r4.getVersions()[1].getSha1());
        assertEquals(ADMIN, r4.getVersions()[1].getModifiedById());

        GetFileVersionsTaskV10.Result r10 = run("element", "im_boxV10ExGetFileVersions", "fileId=" + id);
        assertEquals(2, r10.getVersions().length);
        assertEquals("2", r10.getVersions()[0].getVersionNumber());
        assertEquals(4L, r10.getVersions()[0].getSize());
        assertEquals("1", r10.getVersions()[1].getVersionNumber());
        assertEquals(sha1("content of gv.txt".getBytes(UTF_8)), r10.getVersions()[1].getSha1());
        assertEquals(ADMIN, r10.getVersions()[1].getModifiedById());
    }

    @Test
    void promoteVersion() throws Exception {
        String id4 = uploadFile("0", "pv4.txt");
        newVersion(id4, "two");
        // Promoting version 1 while 2 is current adds version 3 carrying version 1's content, so
        // the download shows the original text.
        PromoteVersionTask.Result r4 = run("element", "im_boxV4ExPromoteVersion", "fileId=" + id4, "versionNumber=1");
        assertEquals("3", r4.getVersionNumber());
        assertEquals("content of pv4.txt", new String(download(id4), UTF_8));

        String id10 = uploadFile("0", "pv10.txt");
        newVersion(id10, "two");
        PromoteVersionTaskV10.Result r10 = run("element", "im_boxV10ExPromoteVersion", "fileId=" + id10,
                "versionNumber=1");
        assertEquals("3", r10.getVersionNumber());
        assertEquals("content of pv10.txt", new String(download(id10), UTF_8));
    }

    @Test
    void deleteVersion() throws Exception {
        String id = uploadFile("0", "delv.txt");
        newVersion(id, "two");
        newVersion(id, "three");
        // Four versions now exist, with 4 current.
        newVersion(id, "four");
        run("element", "im_boxV4ExDeleteVersion", "fileId=" + id, "versionNumber=1");
        // The two versions are removed through different elements, v4 for 1 and v10 for 2.
        run("element", "im_boxV10ExDeleteVersion", "fileId=" + id, "versionNumber=2");
        // Box keeps a deleted version in the list, marked with trashed_at.
        Map<Long, Boolean> trashed = new HashMap<>();
        // The Box SDK is asked directly for version_number and trashed_at, so the check does not
        // depend on either element's version listing.
        for (BoxFileVersion v : new BoxFile(new StandardBoxClient().getAPI(), id).getVersions("version_number", "trashed_at")) {
            trashed.put(v.getVersionNumber(), v.getTrashedAt() != null);
        }
        // Versions 1 and 2 are marked trashed and 3 is not. Version 4 is absent because the
        // current version is not in the list.
        assertEquals(Map.of(1L, true, 2L, true, 3L, false), trashed);
    }

    @Test
    void getFilePreviewUrl() throws Exception {
        String id = uploadFile("0", "preview.txt");
        GetFilePreviewUrlTask.Result r4 = run("element", "im_boxV4ExGetFilePreviewUrl", "fileId=" + id);
        assertEquals("preview.txt", r4.getFileName());
        // The preview URL must end with "file_id=" and the id, and the URL itself is the failure
        // message.
        assertTrue(r4.getPreviewUrl().endsWith("file_id=" + id), r4.getPreviewUrl());

        GetFilePreviewUrlTaskV10.Result r10 = run("element", "im_boxV10ExGetFilePreviewUrl", "fileId=" + id);
        assertEquals("preview.txt", r10.getFileName());
        assertTrue(r10.getPreviewUrl().endsWith("file_id=" + id), r10.getPreviewUrl());
    }
}
