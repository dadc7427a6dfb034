package org.example.box.ex.v4.client.impl.helper;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFileVersion;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxSharedLink;
import com.box.sdk.BoxTrash;
import com.box.sdk.sharedlink.BoxSharedLinkRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.common.exception.OperationHelperException;
import org.example.box.ex.v4.client.util.ItemFinder;

/**
 * Runs file operations by ID through the Box SDK. Each one catches BoxAPIException and throws
 * the exception that errorHandler builds from the operation name, a context value and the cause.
 */
public class FileOperationHelper {
    private final ItemFinder itemFinder;
    private final ErrorHandler errorHandler;
    
    public FileOperationHelper(ItemFinder itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }
    
    public BoxFile.Info copyFileExById(String fileId, String parentFolderId, String newName) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            return file.copy(new BoxFolder(itemFinder.getAPI(), parentFolderId), newName);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("copyFileExById", fileId, e);
        }
    }
    
    public BoxSharedLink createFileSharedLinkExById(String fileId, BoxSharedLinkRequest request) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            return file.createSharedLink(request);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("createFileSharedLinkExById", fileId, e);
        }
    }
    
    public void deleteFileExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            // The file goes to the trash, from where restoreFileExById can bring it back.
            new BoxFile(itemFinder.getAPI(), fileId).delete();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("deleteFileExById", fileId, e);
        }
    }
    
    public void deleteFileSharedLinkExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            // As for folders: the link is cleared on a new, empty info and sent with updateInfo.
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            BoxFile.Info info = file.new Info();
            info.removeSharedLink();
            file.updateInfo(info);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("deleteFileSharedLinkExById", fileId, e);
        }
    }
    
    public void deleteVersionExById(String fileId, int versionNumber) throws BoxSDKException, BoxConfigurationException {
        try {
            findVersion(new BoxFile(itemFinder.getAPI(), fileId), versionNumber).delete();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("deleteVersionExById", fileId, e);
        }
    }
    
    public byte[] downloadFileExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            new BoxFile(itemFinder.getAPI(), fileId).download(outputStream);
            return outputStream.toByteArray();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("downloadFileExById", fileId, e);
        }
    }
    
    public void downloadFileVersionExById(String fileId, int versionNumber, OutputStream outputStream) throws BoxSDKException, BoxConfigurationException {
        try {
            findVersion(new BoxFile(itemFinder.getAPI(), fileId), versionNumber).download(outputStream);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("downloadFileVersionExById", fileId, e);
        }
    }
    
    public BoxFile getFileExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            // No request is sent here; an unknown ID fails only when the returned file is used.
            return new BoxFile(itemFinder.getAPI(), fileId);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getFileExById", fileId, e);
        }
    }
    
    public BoxFile.Info getFileInfoExById(String fileId, String... fields) throws BoxSDKException, BoxConfigurationException {
        try {
            // With fields given, only those fields (plus type and id) are filled in the info.
            return new BoxFile(itemFinder.getAPI(), fileId).getInfo(fields);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getFileInfoExById", fileId, e);
        }
    }
    
    public String getFilePreviewUrlExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            // The file's expiring embed link, which Box lets live only for a short time.
            return new BoxFile(itemFinder.getAPI(), fileId).getPreviewLink().toString();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getFilePreviewUrlExById", fileId, e);
        }
    }
    
    public BoxSharedLink getFileSharedLinkExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            // Read from the file info; null when the file has no shared link.
            return new BoxFile(itemFinder.getAPI(), fileId).getInfo().getSharedLink();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getFileSharedLinkExById", fileId, e);
        }
    }
    
    public Iterable<BoxFileVersion> getFileVersionsExById(String fileId, String... fields) throws BoxSDKException, BoxConfigurationException {
        try {
            // Box lists only the past versions; the current one is not among them.
            return new BoxFile(itemFinder.getAPI(), fileId).getVersions(fields);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getFileVersionsExById", fileId, e);
        }
    }
    
    public BoxFile.Info lockFileExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            file.lock();
            return file.getInfo();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("lockFileExById", fileId, e);
        }
    }
    
    public BoxFile.Info moveFileExById(String fileId, String parentFolderId) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            // The cast relies on moving a BoxFile always yielding file info.
            return (BoxFile.Info) file.move(new BoxFolder(itemFinder.getAPI(), parentFolderId));
        } catch (BoxAPIException e) {
            throw errorHandler.handle("moveFileExById", fileId, e);
        }
    }
    
    public BoxFile.Info promoteVersionExById(String fileId, int versionNumber) throws BoxSDKException, BoxConfigurationException {
        try {
            // Promoting copies the old version into a new current version.
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            findVersion(file, versionNumber).promote();
            return file.getInfo();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("promoteVersionExById", fileId, e);
        }
    }
    
    public BoxFile.Info renameFileExById(String fileId, String newName) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            file.rename(newName);
            return file.getInfo();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("renameFileExById", fileId, e);
        }
    }
    
    public BoxFile.Info restoreFileExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            return new BoxTrash(itemFinder.getAPI()).restoreFile(fileId);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("restoreFileExById", fileId, e);
        }
    }
    
    public BoxFile.Info unlockFileExById(String fileId) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            file.unlock();
            return file.getInfo();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("unlockFileExById", fileId, e);
        }
    }
    
    public BoxFile.Info updateFileInfoExById(String fileId, BoxFile.Info info) throws BoxSDKException, BoxConfigurationException {
        try {
            // Only the pending changes on info are sent; info is then refreshed from the response.
            new BoxFile(itemFinder.getAPI(), fileId).updateInfo(info);
            return info;
        } catch (BoxAPIException e) {
            throw errorHandler.handle("updateFileInfoExById", fileId, e);
        }
    }
    
    public BoxFile.Info uploadFileExById(String parentFolderId, String fileName, byte[] fileContent) throws BoxSDKException, BoxConfigurationException {
        return upload("uploadFileExById", parentFolderId, fileName, new ByteArrayInputStream(fileContent), false);
    }
    
    public BoxFile.Info uploadFileExById(String parentFolderId, String fileName, InputStream inputStream, boolean overwrite) throws BoxSDKException, BoxConfigurationException {
        return upload("uploadFileExById", parentFolderId, fileName, inputStream, overwrite);
    }
    
    public BoxFile.Info uploadFileExByIdWithVersion(String parentFolderId, String fileName, InputStream inputStream, boolean isNewVersion) throws BoxSDKException, BoxConfigurationException {
        return upload("uploadFileExByIdWithVersion", parentFolderId, fileName, inputStream, isNewVersion);
    }
    
    public BoxFile.Info uploadLargeFileExById(String parentFolderId, String fileName, InputStream inputStream, long fileSize, boolean overwrite) throws BoxSDKException, BoxConfigurationException {
        return uploadLarge("uploadLargeFileExById", parentFolderId, fileName, inputStream, fileSize, overwrite);
    }
    
    public BoxFile.Info uploadLargeFileExByIdWithVersion(String parentFolderId, String fileName, InputStream inputStream, long fileSize, boolean isNewVersion) throws BoxSDKException, BoxConfigurationException {
        return uploadLarge("uploadLargeFileExByIdWithVersion", parentFolderId, fileName, inputStream, fileSize, isNewVersion);
    }
    
    public BoxFile.Info uploadNewVersionExById(String fileId, InputStream fileContentStream) throws BoxSDKException, BoxConfigurationException {
        try {
            return new BoxFile(itemFinder.getAPI(), fileId).uploadNewVersion(fileContentStream);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("uploadNewVersionExById", fileId, e);
        }
    }
    
    public void uploadPreflightCheckExById(String parentFolderId, String fileName, long fileSize) throws BoxSDKException, BoxConfigurationException {
        try {
            // Box's preflight check: returns quietly when the upload would succeed and throws
            // otherwise (for example 409 for an existing name, 403 for no room or no permission).
            new BoxFolder(itemFinder.getAPI(), parentFolderId).canUpload(fileName, fileSize);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("uploadPreflightCheckExById", fileName, e);
        }
    }
    
    private BoxFile.Info upload(String operationName, String parentFolderId, String fileName, InputStream inputStream, boolean newVersion) throws BoxSDKException, BoxConfigurationException {
        try {
            // With newVersion, an existing file of that name gets a new version. Otherwise, or when
            // there is none, it is a plain upload, and an existing name makes Box answer 409.
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), parentFolderId);
            BoxFile existing = newVersion ? itemFinder.findFile(folder, fileName) : null;
            return existing != null ? existing.uploadNewVersion(inputStream) : folder.uploadFile(inputStream, fileName);
        } catch (BoxAPIException e) {
            // Upload errors are keyed by the file name, like createFolderExById.
            throw errorHandler.handle(operationName, fileName, e);
        }
    }
    
    private BoxFile.Info uploadLarge(String operationName, String parentFolderId, String fileName, InputStream inputStream, long fileSize, boolean newVersion) throws BoxSDKException, BoxConfigurationException {
        try {
            // Goes through a chunked upload session sized by fileSize, as a new version of an
            // existing file when newVersion finds one.
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), parentFolderId);
            BoxFile existing = newVersion ? itemFinder.findFile(folder, fileName) : null;
            return existing != null ? existing.uploadLargeFile(inputStream, fileSize) : folder.uploadLargeFile(inputStream, fileName, fileSize);
        } catch (BoxAPIException e) {
            throw errorHandler.handle(operationName, fileName, e);
        } catch (IOException | InterruptedException e) {
            // Reading the stream or waiting for the parts failed; there is no HTTP status.
            throw new OperationHelperException(e.getMessage(), operationName, fileName, e);
        }
    }
    
    // Version numbers are the file's own, 1 being its first upload. Box lists only past versions,
    // so the current version number finds nothing and gives 404, like any unknown number.
    private BoxFileVersion findVersion(BoxFile file, int versionNumber) {
        for (BoxFileVersion version : file.getVersions("version_number")) {
            if (Long.valueOf(versionNumber).equals(version.getVersionNumber())) {
                return version;
            }
        }
        throw new BoxAPIException("Version not found: " + versionNumber, 404, null);
    }
}
