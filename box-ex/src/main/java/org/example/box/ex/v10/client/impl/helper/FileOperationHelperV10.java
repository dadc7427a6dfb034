package org.example.box.ex.v10.client.impl.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v10.client.util.ItemFinderV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.internal.utils.Hash;
import org.example.box.v10.sdkgen.internal.utils.HashName;
import org.example.box.v10.sdkgen.internal.utils.UtilsManager;
import org.example.box.v10.sdkgen.managers.chunkeduploads.CreateFileUploadSessionCommitByUrlHeaders;
import org.example.box.v10.sdkgen.managers.chunkeduploads.CreateFileUploadSessionCommitByUrlRequestBody;
import org.example.box.v10.sdkgen.managers.chunkeduploads.CreateFileUploadSessionForExistingFileRequestBody;
import org.example.box.v10.sdkgen.managers.chunkeduploads.PartAccumulator;
import org.example.box.v10.sdkgen.managers.downloads.DownloadFileToOutputStreamQueryParams;
import org.example.box.v10.sdkgen.managers.files.CopyFileRequestBody;
import org.example.box.v10.sdkgen.managers.files.CopyFileRequestBodyParentField;
import org.example.box.v10.sdkgen.managers.files.GetFileByIdQueryParams;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBody;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodyLockAccessField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodyLockField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodyParentField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.managers.fileversions.GetFileVersionsQueryParams;
import org.example.box.v10.sdkgen.managers.fileversions.PromoteFileVersionRequestBody;
import org.example.box.v10.sdkgen.managers.fileversions.PromoteFileVersionRequestBodyTypeField;
import org.example.box.v10.sdkgen.managers.uploads.PreflightFileUploadCheckRequestBody;
import org.example.box.v10.sdkgen.managers.uploads.PreflightFileUploadCheckRequestBodyParentField;
import org.example.box.v10.sdkgen.managers.uploads.UploadFileRequestBody;
import org.example.box.v10.sdkgen.managers.uploads.UploadFileRequestBodyAttributesField;
import org.example.box.v10.sdkgen.managers.uploads.UploadFileRequestBodyAttributesParentField;
import org.example.box.v10.sdkgen.managers.uploads.UploadFileVersionRequestBody;
import org.example.box.v10.sdkgen.managers.uploads.UploadFileVersionRequestBodyAttributesField;
import org.example.box.v10.sdkgen.schemas.file.FileSharedLinkField;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.fileversionfull.FileVersionFull;
import org.example.box.v10.sdkgen.schemas.fileversions.FileVersions;
import org.example.box.v10.sdkgen.schemas.trashfilerestored.TrashFileRestored;
import org.example.box.v10.sdkgen.schemas.uploadsession.UploadSession;

/**
 * Helper for file operations using V10 SDK
 */
public class FileOperationHelperV10 {

    /**
     * Every operation gets its client from the finder at call time. BoxSDKError is converted by
     * errorHandler.handleV10 with the method name and an identifier (the file id, or the file name
     * for uploads), and the returned exception is thrown.
     */
    private final ItemFinderV10 itemFinder;
    private final ErrorHandler errorHandler;

    public FileOperationHelperV10(ItemFinderV10 itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * Copy a file to a folder
     * @param fileId The unique identifier of the file to copy
     * @param destinationId The unique identifier of the destination folder
     * @param newName The name of the copy
     * @return The new file's information
     * @throws BoxSDKException when a problem occurs while copying the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull copyFileExById(String fileId, String destinationId, String newName)
            throws BoxSDKException, BoxConfigurationException {
        try {
            CopyFileRequestBody requestBody = new CopyFileRequestBody.Builder(new CopyFileRequestBodyParentField(destinationId))
                    .name(newName)
                    .build();
            return itemFinder.getV10Client().files.copyFile(fileId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("copyFileExById", fileId, e);
        }
    }

    /**
     * Creates a shared link for a file
     * @param fileId The unique identifier of the file
     * @param settings The shared link settings
     * @return Information about the file with the shared link
     * @throws BoxSDKException when a problem occurs while creating the shared link
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull createFileSharedLinkExById(String fileId, UpdateFileByIdRequestBodySharedLinkField settings)
            throws BoxSDKException, BoxConfigurationException {
        try {
            UpdateFileByIdRequestBody requestBody = new UpdateFileByIdRequestBody.Builder()
                    .sharedLink(settings)
                    .build();
            return itemFinder.getV10Client().files.updateFileById(fileId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("createFileSharedLinkExById", fileId, e);
        }
    }

    /**
     * Delete a file (it goes to the trash)
     * @param fileId The unique identifier of the file
     * @throws BoxSDKException when a problem occurs deleting the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void deleteFileExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            itemFinder.getV10Client().files.deleteFileById(fileId);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("deleteFileExById", fileId, e);
        }
    }

    /**
     * Delete the shared link of a file
     * @param fileId The unique identifier of the file
     * @return The updated file's information
     * @throws BoxSDKException when a problem occurs while removing the shared link
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull deleteFileSharedLinkExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // Same update as createFileSharedLinkExById with sharedLink given as null.
            UpdateFileByIdRequestBody requestBody = new UpdateFileByIdRequestBody.Builder()
                    .sharedLink(null)
                    .build();
            return itemFinder.getV10Client().files.updateFileById(fileId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("deleteFileSharedLinkExById", fileId, e);
        }
    }

    /**
     * Delete one of the file's past versions
     * @param fileId The unique identifier of the file
     * @param versionNumber The version number, 1 being the file's first upload
     * @throws BoxSDKException when a problem occurs deleting the version
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void deleteVersionExById(String fileId, int versionNumber)
            throws BoxSDKException, BoxConfigurationException {
        try {
            BoxClient client = itemFinder.getV10Client();
            client.fileVersions.deleteFileVersionById(fileId, findVersionId(client, fileId, versionNumber));
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("deleteVersionExById", fileId, e);
        }
    }

    /**
     * Download a file's content
     * @param fileId The unique identifier of the file
     * @return The whole content
     * @throws BoxSDKException when a problem occurs downloading the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public byte[] downloadFileExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            itemFinder.getV10Client().downloads.downloadFileToOutputStream(fileId, outputStream);
            return outputStream.toByteArray();
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("downloadFileExById", fileId, e);
        }
    }

    /**
     * Download one of the file's past versions into the caller's stream, which stays open
     * @param fileId The unique identifier of the file
     * @param versionNumber The version number, 1 being the file's first upload
     * @param outputStream The stream the content is written to
     * @throws BoxSDKException when a problem occurs downloading the version
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void downloadFileVersionExById(String fileId, int versionNumber, OutputStream outputStream)
            throws BoxSDKException, BoxConfigurationException {
        try {
            BoxClient client = itemFinder.getV10Client();
            DownloadFileToOutputStreamQueryParams queryParams = new DownloadFileToOutputStreamQueryParams.Builder()
                    .version(findVersionId(client, fileId, versionNumber))
                    .build();
            client.downloads.downloadFileToOutputStream(fileId, outputStream, queryParams);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("downloadFileVersionExById", fileId, e);
        }
    }

    /**
     * Get a file's information
     * @param fileId The unique identifier of the file
     * @return The file's information with the default fields
     * @throws BoxSDKException when a problem occurs fetching the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull getFileExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            return itemFinder.getV10Client().files.getFileById(fileId);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getFileExById", fileId, e);
        }
    }

    /**
     * Get a file's information with the given fields
     * @param fileId The unique identifier of the file
     * @param fields The fields to return; none gives the default fields
     * @return The file's information
     * @throws BoxSDKException when a problem occurs fetching the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull getFileInfoExById(String fileId, String... fields)
            throws BoxSDKException, BoxConfigurationException {
        try {
            GetFileByIdQueryParams queryParams = new GetFileByIdQueryParams.Builder()
                    .fields(fieldList(fields))
                    .build();
            return itemFinder.getV10Client().files.getFileById(fileId, queryParams);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getFileInfoExById", fileId, e);
        }
    }

    /**
     * Get the preview URL of a file, which is its expiring embed link
     * @param fileId The unique identifier of the file
     * @return The preview URL
     * @throws BoxSDKException when a problem occurs fetching the link
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public String getFilePreviewUrlExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            GetFileByIdQueryParams queryParams = new GetFileByIdQueryParams.Builder()
                    .fields(Collections.singletonList("expiring_embed_link"))
                    .build();
            return itemFinder.getV10Client().files.getFileById(fileId, queryParams).getExpiringEmbedLink().getUrl();
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getFilePreviewUrlExById", fileId, e);
        }
    }

    /**
     * Get the shared link of a file
     * @param fileId The unique identifier of the file
     * @return The shared link, or null when the file has none
     * @throws BoxSDKException when a problem occurs fetching the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileSharedLinkField getFileSharedLinkExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            return itemFinder.getV10Client().files.getFileById(fileId).getSharedLink();
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getFileSharedLinkExById", fileId, e);
        }
    }

    /**
     * List the past versions of a file (the current version is not among them)
     * @param fileId The unique identifier of the file
     * @param fields The fields to return; none gives the default fields
     * @return The file's past versions
     * @throws BoxSDKException when a problem occurs listing the versions
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileVersions getFileVersionsExById(String fileId, String... fields)
            throws BoxSDKException, BoxConfigurationException {
        try {
            GetFileVersionsQueryParams queryParams = new GetFileVersionsQueryParams.Builder()
                    .fields(fieldList(fields))
                    .build();
            return itemFinder.getV10Client().fileVersions.getFileVersions(fileId, queryParams);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getFileVersionsExById", fileId, e);
        }
    }

    /**
     * Lock a file
     * @param fileId The unique identifier of the file
     * @return The updated file's information
     * @throws BoxSDKException when a problem occurs locking the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull lockFileExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            UpdateFileByIdRequestBodyLockField lock = new UpdateFileByIdRequestBodyLockField.Builder()
                    .access(UpdateFileByIdRequestBodyLockAccessField.LOCK)
                    .build();
            UpdateFileByIdRequestBody requestBody = new UpdateFileByIdRequestBody.Builder()
                    .lock(lock)
                    .build();
            return itemFinder.getV10Client().files.updateFileById(fileId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("lockFileExById", fileId, e);
        }
    }

    /**
     * Move a file to another folder
     * @param fileId The unique identifier of the file
     * @param destinationId The destination folder
     * @return The updated file's information
     * @throws BoxSDKException when a problem occurs moving the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull moveFileExById(String fileId, String destinationId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            UpdateFileByIdRequestBodyParentField parent = new UpdateFileByIdRequestBodyParentField.Builder()
                    .id(destinationId)
                    .build();
            UpdateFileByIdRequestBody requestBody = new UpdateFileByIdRequestBody.Builder()
                    .parent(parent)
                    .build();
            return itemFinder.getV10Client().files.updateFileById(fileId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("moveFileExById", fileId, e);
        }
    }

    /**
     * Make a copy of one of the file's past versions its current version
     * @param fileId The unique identifier of the file
     * @param versionNumber The version number, 1 being the file's first upload
     * @return The file's information after the promotion
     * @throws BoxSDKException when a problem occurs promoting the version
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull promoteVersionExById(String fileId, int versionNumber)
            throws BoxSDKException, BoxConfigurationException {
        try {
            BoxClient client = itemFinder.getV10Client();
            PromoteFileVersionRequestBody requestBody = new PromoteFileVersionRequestBody.Builder()
                    .id(findVersionId(client, fileId, versionNumber))
                    .type(PromoteFileVersionRequestBodyTypeField.FILE_VERSION)
                    .build();
            client.fileVersions.promoteFileVersion(fileId, requestBody);
            // The promotion answers with the new version, so the file is read again.
            return client.files.getFileById(fileId);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("promoteVersionExById", fileId, e);
        }
    }

    /**
     * Change the name of a file
     * @param fileId The unique identifier of the file
     * @param newFileName The new name of the file
     * @return The updated file's information
     * @throws BoxSDKException when a problem occurs renaming the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull renameFileExById(String fileId, String newFileName)
            throws BoxSDKException, BoxConfigurationException {
        try {
            UpdateFileByIdRequestBody requestBody = new UpdateFileByIdRequestBody.Builder()
                    .name(newFileName)
                    .build();
            return itemFinder.getV10Client().files.updateFileById(fileId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("renameFileExById", fileId, e);
        }
    }

    /**
     * Restore a file from the trash
     * @param fileId The unique identifier of the file
     * @return The restored file
     * @throws BoxSDKException when a problem occurs restoring the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public TrashFileRestored restoreFileExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            return itemFinder.getV10Client().trashedFiles.restoreFileFromTrash(fileId);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("restoreFileExById", fileId, e);
        }
    }

    /**
     * Unlock a file
     * @param fileId The unique identifier of the file
     * @return The updated file's information
     * @throws BoxSDKException when a problem occurs unlocking the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull unlockFileExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // A lock given as null removes the lock.
            UpdateFileByIdRequestBody requestBody = new UpdateFileByIdRequestBody.Builder()
                    .lock(null)
                    .build();
            return itemFinder.getV10Client().files.updateFileById(fileId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("unlockFileExById", fileId, e);
        }
    }

    /**
     * Update a file's information
     * @param fileId The unique identifier of the file
     * @param updateData The values to change
     * @return The updated file's information
     * @throws BoxSDKException when a problem occurs updating the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull updateFileInfoExById(String fileId, UpdateFileByIdRequestBody updateData)
            throws BoxSDKException, BoxConfigurationException {
        try {
            return itemFinder.getV10Client().files.updateFileById(fileId, updateData);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("updateFileInfoExById", fileId, e);
        }
    }

    /**
     * Upload a new file from a byte array
     * @param parentFolderId The folder to upload to
     * @param fileName The name of the file
     * @param fileContent The content
     * @return The uploaded file's information
     * @throws BoxSDKException when a problem occurs uploading the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull uploadFileExById(String parentFolderId, String fileName, byte[] fileContent)
            throws BoxSDKException, BoxConfigurationException {
        return upload("uploadFileExById", parentFolderId, fileName, new ByteArrayInputStream(fileContent), false);
    }

    /**
     * Upload a file; with overwrite, a file of the same name in the folder gets a new version
     * @param parentFolderId The folder to upload to
     * @param fileName The name of the file
     * @param inputStream The content, left open
     * @param overwrite Whether an existing file of that name gets a new version
     * @return The uploaded file's information
     * @throws BoxSDKException when a problem occurs uploading the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull uploadFileExById(String parentFolderId, String fileName, InputStream inputStream, boolean overwrite)
            throws BoxSDKException, BoxConfigurationException {
        return upload("uploadFileExById", parentFolderId, fileName, inputStream, overwrite);
    }

    /**
     * Upload a file; with createNewVersion, a file of the same name in the folder gets a new
     * version
     * @param parentFolderId The folder to upload to
     * @param fileName The name of the file
     * @param inputStream The content, left open
     * @param createNewVersion Whether an existing file of that name gets a new version
     * @return The uploaded file's information
     * @throws BoxSDKException when a problem occurs uploading the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull uploadFileExByIdWithVersion(String parentFolderId, String fileName, InputStream inputStream, boolean createNewVersion)
            throws BoxSDKException, BoxConfigurationException {
        return upload("uploadFileExByIdWithVersion", parentFolderId, fileName, inputStream, createNewVersion);
    }

    /**
     * Upload a large file through a chunked upload session; with overwrite, a file of the same
     * name in the folder gets a new version
     * @param parentFolderId The folder to upload to
     * @param fileName The name of the file
     * @param inputStream The content, left open
     * @param fileSize The exact size of the content
     * @param overwrite Whether an existing file of that name gets a new version
     * @return The uploaded file's information
     * @throws BoxSDKException when a problem occurs uploading the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull uploadLargeFileExById(String parentFolderId, String fileName, InputStream inputStream, long fileSize, boolean overwrite)
            throws BoxSDKException, BoxConfigurationException {
        return uploadLarge("uploadLargeFileExById", parentFolderId, fileName, inputStream, fileSize, overwrite);
    }

    /**
     * Large-file counterpart of uploadFileExByIdWithVersion
     * @param parentFolderId The folder to upload to
     * @param fileName The name of the file
     * @param inputStream The content, left open
     * @param fileSize The exact size of the content
     * @param createNewVersion Whether an existing file of that name gets a new version
     * @return The uploaded file's information
     * @throws BoxSDKException when a problem occurs uploading the file
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull uploadLargeFileExByIdWithVersion(String parentFolderId, String fileName, InputStream inputStream, long fileSize, boolean createNewVersion)
            throws BoxSDKException, BoxConfigurationException {
        return uploadLarge("uploadLargeFileExByIdWithVersion", parentFolderId, fileName, inputStream, fileSize, createNewVersion);
    }

    /**
     * Upload a new version of a file, keeping its name
     * @param fileId The unique identifier of the file
     * @param inputStream The content, left open
     * @return The file's information after the upload
     * @throws BoxSDKException when a problem occurs uploading the version
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FileFull uploadNewVersionExById(String fileId, InputStream inputStream)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // The upload requires a name, so the current one is read first.
            String fileName = itemFinder.getV10Client().files.getFileById(fileId).getName();
            return uploadVersion(fileId, fileName, inputStream);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("uploadNewVersionExById", fileId, e);
        }
    }

    /**
     * Check whether a file could be uploaded; returns quietly if so
     * @param parentFolderId The folder to upload to
     * @param fileName The name of the file
     * @param fileSize The size of the file
     * @throws BoxSDKException when the upload would fail, or the check itself fails
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void uploadPreflightCheckExById(String parentFolderId, String fileName, long fileSize)
            throws BoxSDKException, BoxConfigurationException {
        try {
            PreflightFileUploadCheckRequestBody requestBody = new PreflightFileUploadCheckRequestBody.Builder()
                    .name(fileName)
                    // The SDK takes the size as an Integer; a size beyond its range is left out.
                    .size(fileSize <= Integer.MAX_VALUE ? Integer.valueOf((int) fileSize) : null)
                    .parent(new PreflightFileUploadCheckRequestBodyParentField.Builder().id(parentFolderId).build())
                    .build();
            itemFinder.getV10Client().uploads.preflightFileUploadCheck(requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("uploadPreflightCheckExById", fileName, e);
        }
    }

    /**
     * Shared body of the stream uploads. With newVersion, the file of that name in the folder (if
     * any) gets a new version; otherwise a new file is created, and a name clash fails with 409.
     */
    private FileFull upload(String operationName, String parentFolderId, String fileName, InputStream inputStream, boolean newVersion)
            throws BoxSDKException, BoxConfigurationException {
        try {
            FileFull existing = newVersion ? itemFinder.findFileV10(parentFolderId, fileName) : null;
            if (existing != null) {
                return uploadVersion(existing.getId(), fileName, inputStream);
            }
            UploadFileRequestBodyAttributesField attributes = new UploadFileRequestBodyAttributesField(fileName,
                    new UploadFileRequestBodyAttributesParentField(parentFolderId));
            return itemFinder.getV10Client().uploads.uploadFile(new UploadFileRequestBody(attributes, inputStream))
                    .getEntries().get(0);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10(operationName, fileName, e);
        }
    }

    /**
     * Shared body of the large uploads, choosing between a new file and a new version as upload
     * does.
     */
    private FileFull uploadLarge(String operationName, String parentFolderId, String fileName, InputStream inputStream,
            long fileSize, boolean newVersion) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxClient client = itemFinder.getV10Client();
            FileFull existing = newVersion ? itemFinder.findFileV10(parentFolderId, fileName) : null;
            if (existing == null) {
                return client.chunkedUploads.uploadBigFile(inputStream, fileName, fileSize, parentFolderId);
            }
            // The SDK's uploadBigFile only creates new files. For a new version the same steps
            // run on a session opened for the existing file: upload the parts, then commit them
            // with the SHA-1 digest of the whole content.
            UploadSession session = client.chunkedUploads.createFileUploadSessionForExistingFile(existing.getId(),
                    new CreateFileUploadSessionForExistingFileRequestBody(fileSize));
            Hash fileHash = new Hash(HashName.SHA1);
            PartAccumulator uploaded = UtilsManager.reduceIterator(
                    UtilsManager.iterateChunks(inputStream, session.getPartSize(), fileSize),
                    client.chunkedUploads::reducer,
                    new PartAccumulator(-1, Collections.emptyList(), fileSize,
                            session.getSessionEndpoints().getUploadPart(), fileHash));
            return client.chunkedUploads.createFileUploadSessionCommitByUrl(session.getSessionEndpoints().getCommit(),
                    new CreateFileUploadSessionCommitByUrlRequestBody(uploaded.getParts()),
                    new CreateFileUploadSessionCommitByUrlHeaders("sha=" + fileHash.digestHash("base64")))
                    .getEntries().get(0);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10(operationName, fileName, e);
        }
    }

    /**
     * Uploads a new version of an existing file. BoxSDKError is left to the caller.
     */
    private FileFull uploadVersion(String fileId, String fileName, InputStream inputStream) {
        return itemFinder.getV10Client().uploads.uploadFileVersion(fileId,
                new UploadFileVersionRequestBody(new UploadFileVersionRequestBodyAttributesField(fileName), inputStream))
                .getEntries().get(0);
    }

    /**
     * Finds the past version whose version_number is versionNumber, 1 being the file's first
     * upload. The current version is not among the past ones, so its number, like any unknown one,
     * fails as not found (404). BoxSDKError is left to the caller.
     */
    private String findVersionId(BoxClient client, String fileId, int versionNumber) {
        GetFileVersionsQueryParams queryParams = new GetFileVersionsQueryParams.Builder()
                .fields(Collections.singletonList("version_number"))
                .build();
        for (FileVersionFull version : client.fileVersions.getFileVersions(fileId, queryParams).getEntries()) {
            if (String.valueOf(versionNumber).equals(version.getVersionNumber())) {
                return version.getId();
            }
        }
        throw new BoxSDKError("Version not found: " + versionNumber);
    }

    /**
     * No fields means null, so the query leaves the fields out and the default fields come back
     * (an empty list would be sent as an empty fields value).
     */
    private static List<String> fieldList(String... fields) {
        return fields.length == 0 ? null : Arrays.asList(fields);
    }
}
