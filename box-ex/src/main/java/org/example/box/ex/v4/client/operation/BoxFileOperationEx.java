/*
 * Declares the file operations available by file or folder id: copy, move, rename, lock and
 * unlock, restore, info updates, shared links, versions, downloads, preview URLs and several
 * upload variants. Every method declares the SDK's unchecked BoxAPIException as its failure, and
 * results are Box SDK types.
 */
package org.example.box.ex.v4.client.operation;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFileVersion;
import com.box.sdk.BoxSharedLink;
import com.box.sdk.sharedlink.BoxSharedLinkRequest;

import java.io.InputStream;
import java.io.OutputStream;

public interface BoxFileOperationEx {
    BoxFile.Info copyFileExById(String sourceFileId, String destinationFolderId, String newFileName) throws BoxAPIException;
    
    BoxSharedLink createFileSharedLinkExById(String fileId, BoxSharedLinkRequest sharedLinkRequest) throws BoxAPIException;
    
    void deleteFileExById(String fileId) throws BoxAPIException;
    
    void deleteFileSharedLinkExById(String fileId) throws BoxAPIException;
    
    /**
     * Versions are selected by an int versionNumber, not by a version id.
     */
    void deleteVersionExById(String fileId, int versionNumber) throws BoxAPIException;
    
    /**
     * Returns the whole content as a byte array held in memory, unlike downloadFileVersionExById,
     * which writes into a stream the caller supplies.
     */
    byte[] downloadFileExById(String fileId) throws BoxAPIException;
    
    void downloadFileVersionExById(String fileId, int versionNumber, OutputStream outputStream) throws BoxAPIException;
    
    BoxFile getFileExById(String fileId) throws BoxAPIException;
    
    /**
     * fields is varargs, so callers may pass none or several field names.
     */
    BoxFile.Info getFileInfoExById(String fileId, String... fields) throws BoxAPIException;
    
    String getFilePreviewUrlExById(String fileId) throws BoxAPIException;
    
    BoxSharedLink getFileSharedLinkExById(String fileId) throws BoxAPIException;
    
    Iterable<BoxFileVersion> getFileVersionsExById(String fileId, String... fields) throws BoxAPIException;
    
    BoxFile.Info lockFileExById(String fileId) throws BoxAPIException;
    
    BoxFile.Info moveFileExById(String fileId, String destinationFolderId) throws BoxAPIException;
    
    BoxFile.Info promoteVersionExById(String fileId, int versionNumber) throws BoxAPIException;
    
    BoxFile.Info renameFileExById(String fileId, String newName) throws BoxAPIException;
    
    BoxFile.Info restoreFileExById(String fileId) throws BoxAPIException;
    
    BoxFile.Info unlockFileExById(String fileId) throws BoxAPIException;
    
    BoxFile.Info updateFileInfoExById(String fileId, BoxFile.Info newInfo) throws BoxAPIException;
    
    /**
     * Byte-array upload; the InputStream overload below adds a verifyChecksum flag.
     */
    BoxFile.Info uploadFileExById(String destinationFolderId, String fileName, byte[] content) throws BoxAPIException;
    
    BoxFile.Info uploadFileExById(String destinationFolderId, String fileName, InputStream content, boolean verifyChecksum) throws BoxAPIException;
    
    BoxFile.Info uploadFileExByIdWithVersion(String destinationFolderId, String fileName, InputStream content, boolean verifyChecksum) throws BoxAPIException;
    
    /**
     * The large-file variants need fileSize up front, in addition to the content stream.
     */
    BoxFile.Info uploadLargeFileExById(String destinationFolderId, String fileName, InputStream content, long fileSize, boolean verifyChecksum) throws BoxAPIException;
    
    BoxFile.Info uploadLargeFileExByIdWithVersion(String destinationFolderId, String fileName, InputStream content, long fileSize, boolean verifyChecksum) throws BoxAPIException;
    
    BoxFile.Info uploadNewVersionExById(String fileId, InputStream content) throws BoxAPIException;
    
    /**
     * Returns nothing; the result of the check is reported only by whether BoxAPIException is
     * thrown.
     */
    void uploadPreflightCheckExById(String destinationFolderId, String fileName, long fileSize) throws BoxAPIException;
}
