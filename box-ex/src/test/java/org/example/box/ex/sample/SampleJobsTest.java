/*
 * Runs each sample job through run with "job" and the job class name, then reads back through V4
 * elements to check that the job left things as it found them: no children, shared link, metadata,
 * template or collaborations remain. Most tests are parameterized over a V4 job class and its V10
 * counterpart, each working in a fresh folder named after the job. succeeds adds the admin user
 * and asserts SUCCESS, while job alone lets a test check for an ERROR outcome. failure unwraps the
 * exception from a failing element to get its HTTP status.
 */
package org.example.box.ex.sample;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.box.sdk.BoxAPIException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import jp.co.intra_mart.foundation.job_scheduler.JobResult;

import org.example.box.ex.StandInSupport;
import org.example.box.ex.common.exception.OperationHelperException;
import org.example.box.ex.v10.sample.CollaborationOperationSampleJobV10;
import org.example.box.ex.v10.sample.FileMetadataOperationSampleJobV10;
import org.example.box.ex.v10.sample.FileOperationExtendedSampleJobV10;
import org.example.box.ex.v10.sample.FileOperationSampleJobV10;
import org.example.box.ex.v10.sample.FileSharedLinkOperationSampleJobV10;
import org.example.box.ex.v10.sample.FolderMetadataOperationSampleJobV10;
import org.example.box.ex.v10.sample.FolderOperationSampleJobV10;
import org.example.box.ex.v10.sample.FolderSharedLinkOperationSampleJobV10;
import org.example.box.ex.v10.sample.MetadataTemplateExtendedOperationSampleJobV10;
import org.example.box.ex.v10.sample.MetadataTemplateOperationSampleJobV10;
import org.example.box.ex.v10.sample.SearchOperationSampleJobV10;
import org.example.box.ex.v4.logic.collaboration.ListCollaborationsOnFolderTask;
import org.example.box.ex.v4.logic.file.GetFileSharedLinkTask;
import org.example.box.ex.v4.logic.folder.GetFolderSharedLinkTask;
import org.example.box.ex.v4.logic.folder.ListFolderChildrenTask;
import org.example.box.ex.v4.logic.metadatatemplate.ListEnterpriseMetadataTemplatesTask;
import org.example.box.ex.v4.sample.FileMetadataOperationSampleJob;
import org.example.box.ex.v4.sample.FileOperationExtendedSampleJob;
import org.example.box.ex.v4.sample.FileSharedLinkOperationSampleJob;
import org.example.box.ex.v4.sample.FolderMetadataOperationSampleJob;
import org.example.box.ex.v4.sample.FolderOperationSampleJob;
import org.example.box.ex.v4.sample.FolderSharedLinkOperationSampleJob;
import org.example.box.ex.v4.sample.MetadataTemplateExtendedOperationSampleJob;
import org.example.box.ex.v4.sample.MetadataTemplateOperationSampleJob;
import org.example.box.ex.v4.sample.SearchOperationSampleJob;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Runs each sample job as the README does and reads back from Box what it left or removed. */
class SampleJobsTest extends StandInSupport {

    /**
     * Puts "job" and the class's full name before the parameters; for example, job(X.class, "a=1")
     * runs "job", then X's name, then "a=1".
     */
    private static JobResult job(Class<?> job, String... params) throws Exception {
        return run(Stream.concat(Stream.of("job", job.getName()), Arrays.stream(params)).toArray(String[]::new));
    }

    private static JobResult succeeds(Class<?> job, String... params) throws Exception {
        // userId is placed first, and the job's message is used as the assertion text, so a failed
        // run shows why the job stopped.
        JobResult result = job(job, Stream.concat(Stream.of("userId=" + ADMIN), Arrays.stream(params)).toArray(String[]::new));
        assertEquals(JobResult.Status.SUCCESS, result.getStatus(), result.getMessage());
        return result;
    }

    private static List<String> names(String folderId) throws Exception {
        ListFolderChildrenTask.Result r = run("element", "im_boxV4ExListFolderChildren", "folderId=" + folderId);
        // Returns names only, in listing order. Stream.toList gives a list that compares equal to
        // a List.of with the same names.
        return Arrays.stream(r.getItems()).map(ListFolderChildrenTask.FolderItem::getItemName).toList();
    }

    private static int failure(String... args) {
        // Expects run to throw a BoxAPIException whose cause is an OperationHelperException, and
        // returns that cause's HTTP status code.
        return ((OperationHelperException) assertThrows(BoxAPIException.class, () -> run(args)).getCause()).getHttpStatusCode();
    }

    @ParameterizedTest
    @ValueSource(classes = {FolderOperationSampleJob.class, FolderOperationSampleJobV10.class})
    void folderOperation(Class<?> job) throws Exception {
        // Naming the folder after the job's simple name keeps the V4 and V10 runs in separate
        // folders.
        String parent = createFolder("0", job.getSimpleName());
        succeeds(job, "parentFolderId=" + parent);
        // An empty child list shows that the job removed everything it made under parent.
        assertEquals(List.of(), names(parent));
    }

    @ParameterizedTest
    @ValueSource(classes = {FolderSharedLinkOperationSampleJob.class, FolderSharedLinkOperationSampleJobV10.class})
    void folderSharedLink(Class<?> job) throws Exception {
        String folder = createFolder("0", job.getSimpleName());
        succeeds(job, "folderId=" + folder);
        GetFolderSharedLinkTask.Result link = run("element", "im_boxV4ExGetFolderSharedLink", "folderId=" + folder);
        // A null URL shows that the job removed the link it made.
        assertNull(link.getUrl());
    }

    @ParameterizedTest
    @ValueSource(classes = {FolderMetadataOperationSampleJob.class, FolderMetadataOperationSampleJobV10.class})
    void folderMetadata(Class<?> job) throws Exception {
        String folder = createFolder("0", job.getSimpleName());
        succeeds(job, "folderId=" + folder);
        // A 404 from the get element means no free-form metadata instance is left on the folder.
        assertEquals(404, failure("element", "im_boxV4ExGetFolderMetadata", "folderId=" + folder));
    }

    @ParameterizedTest
    @ValueSource(classes = {FileSharedLinkOperationSampleJob.class, FileSharedLinkOperationSampleJobV10.class})
    void fileSharedLink(Class<?> job) throws Exception {
        // The file is uploaded into a fresh folder named after the job, and its ID is passed to
        // the job.
        String file = uploadFile(createFolder("0", job.getSimpleName()), "hello.txt");
        succeeds(job, "fileId=" + file);
        GetFileSharedLinkTask.Result link = run("element", "im_boxV4ExGetFileSharedLink", "fileId=" + file);
        assertNull(link.getUrl());
    }

    @ParameterizedTest
    @ValueSource(classes = {FileMetadataOperationSampleJob.class, FileMetadataOperationSampleJobV10.class})
    void fileMetadata(Class<?> job) throws Exception {
        String file = uploadFile(createFolder("0", job.getSimpleName()), "hello.txt");
        succeeds(job, "fileId=" + file);
        assertEquals(404, failure("element", "im_boxV4ExGetFileMetadata", "fileId=" + file));
    }

    @ParameterizedTest
    @ValueSource(classes = {FileOperationExtendedSampleJob.class, FileOperationExtendedSampleJobV10.class})
    void fileOperationExtended(Class<?> job) throws Exception {
        String folder = createFolder("0", job.getSimpleName());
        String destination = createFolder("0", job.getSimpleName() + "_Dest");
        // The source file is uploaded first and its ID passed in. Afterwards the folder must hold
        // only hello.txt and the destination nothing.
        succeeds(job, "folderId=" + folder, "sourceFileId=" + uploadFile(folder, "hello.txt"), "destinationFolderId=" + destination);
        assertEquals(List.of("hello.txt"), names(folder));
        assertEquals(List.of(), names(destination));
    }

    @Test
    void fileOperation() throws Exception {
        // Only the V10 job is run in this test.
        String folder = createFolder("0", "FileOperationSampleJobV10");
        succeeds(FileOperationSampleJobV10.class, "folderId=" + folder);
        assertEquals(List.of(), names(folder));
    }

    @ParameterizedTest
    @ValueSource(classes = {MetadataTemplateOperationSampleJob.class, MetadataTemplateOperationSampleJobV10.class})
    void metadataTemplate(Class<?> job) throws Exception {
        succeeds(job, "templateDisplayName=SampleTemplate");
        ListEnterpriseMetadataTemplatesTask.Result templates = run("element", "im_boxV4ExListEnterpriseMetadataTemplates");
        // The check is that no listed template's JSON text contains contract_template.
        assertFalse(String.join(",", templates.getTemplatesJson()).contains("contract_template"));
    }

    @ParameterizedTest
    @ValueSource(classes = {MetadataTemplateExtendedOperationSampleJob.class, MetadataTemplateExtendedOperationSampleJobV10.class})
    void metadataTemplateExtended(Class<?> job) throws Exception {
        String folder = createFolder("0", job.getSimpleName());
        // An upload into a missing folder fails after the template is made; the template is
        // removed too, so the next run can make it again.
        assertEquals(JobResult.Status.ERROR, job(job, "userId=" + ADMIN, "uploadFolderId=999999").getStatus());
        // succeeds supplies userId here, whereas the failing run above passed it by hand through
        // job.
        succeeds(job, "uploadFolderId=" + folder);
        // An empty folder shows that the job's upload was removed again.
        assertEquals(List.of(), names(folder));
    }

    @ParameterizedTest
    @ValueSource(classes = {SearchOperationSampleJob.class, SearchOperationSampleJobV10.class})
    void search(Class<?> job) throws Exception {
        uploadFile(createFolder("0", job.getSimpleName()), "hello.txt");
        // The job's message is expected to end with the query text.
        assertTrue(succeeds(job, "query=hello").getMessage().endsWith("hello"));
    }

    @Test
    void collaboration() throws Exception {
        String folder = createFolder("0", "CollaborationOperationSampleJobV10");
        // The job adds a collaborator by email with role editor. The folder is then expected to
        // have no collaborations, so the job must also have removed it.
        succeeds(CollaborationOperationSampleJobV10.class, "folderId=" + folder, "fileId=" + uploadFile(folder, "hello.txt"),
                "collaboratorEmail=guest@example.org", "role=editor");
        ListCollaborationsOnFolderTask.Result collaborations = run("element", "im_boxV4ExListCollaborationsOnFolder", "folderId=" + folder);
        assertEquals(0, collaborations.getCollaborations().length);
    }

    @Test
    void missingParameterEndsInErrorBeforeAnyBoxCall() throws Exception {
        String folder = createFolder("0", "MissingParameter");
        // userId missing beside another required parameter, and as the only required one
        assertEquals(JobResult.Status.ERROR, job(FolderOperationSampleJob.class, "parentFolderId=" + folder).getStatus());
        assertEquals(JobResult.Status.ERROR, job(MetadataTemplateExtendedOperationSampleJobV10.class, "uploadFolderId=" + folder).getStatus());
        // An empty folder shows that neither failed run made anything in it.
        assertEquals(List.of(), names(folder));
    }
}
