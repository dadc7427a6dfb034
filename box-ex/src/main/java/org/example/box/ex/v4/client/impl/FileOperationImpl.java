/*
 * Implements the ID-based file operations by forwarding each call, arguments unchanged, to the
 * cached file helper and returning its result without change. Every method has the same shape:
 * fetch the helper inside a try block, delegate, and rethrow BoxConfigurationException or
 * BoxSDKException as BoxAPIException through wrapException. Because the helper is fetched inside
 * the try, a configuration failure during its first creation is reported the same way as a failed
 * operation. Other exceptions, including a BoxAPIException from the helper, are not caught here.
 * Uploads come in several overloads that differ by source (byte array or stream), by whether a
 * size is given, and by an overwrite or new-version flag.
 */
package org.example.box.ex.v4.client.impl;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFileVersion;
import com.box.sdk.BoxSharedLink;
import com.box.sdk.sharedlink.BoxSharedLinkRequest;

import java.io.InputStream;
import java.io.OutputStream;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v4.client.operation.BoxFileOperationEx;

/**
 * {@link BoxFileOperationEx} の実装クラスです。<br>
 * 全処理を Helper に委譲します。<br>
 * 
 * <p>委譲パターン：</p>
 * <ul>
 *   <li>全26個の拡張メソッド（ID駆動版）を getFileOps() に委譲</li>
 *   <li>例外を BoxAPIException に統一変換</li>
 *   <li>戻り値は無変更（SDK型をそのまま返却）</li>
 * </ul>
 * 
 * <p>このクラスは例外統一化のみを責務とし、
 * 実際の Box SDK 操作は {@link org.example.box.ex.v4.client.impl.helper.FileOperationHelper} に委譲されます。
 */
public abstract class FileOperationImpl extends BaseBoxClientExImpl implements BoxFileOperationEx {

    private static final long serialVersionUID = -2659482575335992570L;

    /**
     * デフォルトコンストラクタ。
     */
    public FileOperationImpl() {
        super();
    }

    /**
     * コンストラクタ。
     * 
     * @param userId ユーザーID。
     * @throws BoxConfigurationException 設定が不正な場合。
     */
    public FileOperationImpl(String userId) throws BoxConfigurationException {
        // Passes the ID to BaseBoxClientExImpl, where a null or empty value is ignored and nothing
        // is set.
        super(userId);
    }

    // ========== ID駆動版ファイル操作実装 (26メソッド) ==========

    @Override
    public BoxFile.Info copyFileExById(String fileId, String parentFolderId, String newName) throws BoxAPIException {
        try {
            // parentFolderId and newName are forwarded as given, with no checks at this level.
            return this.getFileOps().copyFileExById(fileId, parentFolderId, newName);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxSharedLink createFileSharedLinkExById(String fileId, BoxSharedLinkRequest request) throws BoxAPIException {
        try {
            // The share settings object is passed through as is; what a null request means is up
            // to the helper.
            return this.getFileOps().createFileSharedLinkExById(fileId, request);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public void deleteFileExById(String fileId) throws BoxAPIException {
        try {
            // No result is returned; success is signalled only by the absence of an exception.
            this.getFileOps().deleteFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public void deleteFileSharedLinkExById(String fileId) throws BoxAPIException {
        try {
            this.getFileOps().deleteFileSharedLinkExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public void deleteVersionExById(String fileId, int versionNumber) throws BoxAPIException {
        try {
            // versionNumber is forwarded as a plain int, and its meaning and valid range are
            // defined by the helper, not checked here.
            this.getFileOps().deleteVersionExById(fileId, versionNumber);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public byte[] downloadFileExById(String fileId) throws BoxAPIException {
        try {
            // The whole file content comes back as one byte array, so its size in memory equals
            // the file size.
            return this.getFileOps().downloadFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public void downloadFileVersionExById(String fileId, int versionNumber, OutputStream outputStream) throws BoxAPIException {
        try {
            // Content is written into the caller's stream; this method neither opens nor closes
            // outputStream, so the caller still owns it afterwards.
            this.getFileOps().downloadFileVersionExById(fileId, versionNumber, outputStream);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile getFileExById(String fileId) throws BoxAPIException {
        try {
            // Returns the helper's BoxFile object directly, with no extra information request made
            // here.
            return this.getFileOps().getFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info getFileInfoExById(String fileId, String... fields) throws BoxAPIException {
        try {
            // The varargs fields reach the helper as an array; a call with no field names passes
            // an empty array, not null.
            return this.getFileOps().getFileInfoExById(fileId, fields);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public String getFilePreviewUrlExById(String fileId) throws BoxAPIException {
        try {
            // The preview URL string is returned without any change or validation.
            return this.getFileOps().getFilePreviewUrlExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxSharedLink getFileSharedLinkExById(String fileId) throws BoxAPIException {
        try {
            return this.getFileOps().getFileSharedLinkExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public Iterable<BoxFileVersion> getFileVersionsExById(String fileId, String... fields) throws BoxAPIException {
        try {
            // Same varargs handling as getFileInfoExById; the Iterable is returned without being
            // read here.
            return this.getFileOps().getFileVersionsExById(fileId, fields);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info lockFileExById(String fileId) throws BoxAPIException {
        try {
            // Lock and unlock both return the file information the helper reports after its call.
            return this.getFileOps().lockFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info moveFileExById(String fileId, String parentFolderId) throws BoxAPIException {
        try {
            // Only the destination folder ID is given; this overload has no rename argument.
            return this.getFileOps().moveFileExById(fileId, parentFolderId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info promoteVersionExById(String fileId, int versionNumber) throws BoxAPIException {
        try {
            // Uses the same versionNumber convention as deleteVersionExById and returns the
            // helper's file information.
            return this.getFileOps().promoteVersionExById(fileId, versionNumber);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info renameFileExById(String fileId, String newName) throws BoxAPIException {
        try {
            return this.getFileOps().renameFileExById(fileId, newName);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info restoreFileExById(String fileId) throws BoxAPIException {
        try {
            return this.getFileOps().restoreFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info unlockFileExById(String fileId) throws BoxAPIException {
        try {
            return this.getFileOps().unlockFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info updateFileInfoExById(String fileId, BoxFile.Info info) throws BoxAPIException {
        try {
            // The info argument is forwarded as the same reference; whatever the helper returns is
            // handed back unchanged.
            return this.getFileOps().updateFileInfoExById(fileId, info);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info uploadFileExById(String parentFolderId, String fileName, byte[] fileContent) throws BoxAPIException {
        try {
            // Byte-array overload: it takes no overwrite flag, so its behaviour on a name clash is
            // left to the helper's matching method.
            return this.getFileOps().uploadFileExById(parentFolderId, fileName, fileContent);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info uploadFileExById(String parentFolderId, String fileName, InputStream inputStream,
            boolean overwrite) throws BoxAPIException {
        try {
            // overwrite is forwarded unchanged; its effect when a file of that name already exists
            // is decided by the helper.
            return this.getFileOps().uploadFileExById(parentFolderId, fileName, inputStream, overwrite);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info uploadFileExByIdWithVersion(String parentFolderId, String fileName, InputStream inputStream,
            boolean isNewVersion) throws BoxAPIException {
        try {
            // Same parameters as the stream upload, but the boolean is isNewVersion and it is
            // routed to a different helper method.
            return this.getFileOps().uploadFileExByIdWithVersion(parentFolderId, fileName, inputStream, isNewVersion);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info uploadLargeFileExById(String parentFolderId, String fileName, InputStream inputStream,
            long fileSize, boolean overwrite) throws BoxAPIException {
        try {
            // fileSize comes from the caller and is not compared with the stream length here.
            return this.getFileOps().uploadLargeFileExById(parentFolderId, fileName, inputStream, fileSize, overwrite);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info uploadLargeFileExByIdWithVersion(String parentFolderId, String fileName,
            InputStream inputStream, long fileSize, boolean isNewVersion) throws BoxAPIException {
        try {
            // Large-file counterpart of uploadFileExByIdWithVersion, again taking its size from
            // the caller.
            return this.getFileOps()
                    .uploadLargeFileExByIdWithVersion(parentFolderId, fileName, inputStream, fileSize, isNewVersion);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxFile.Info uploadNewVersionExById(String fileId, InputStream fileContentStream) throws BoxAPIException {
        try {
            // Targets an existing file by its ID instead of a parent folder and name.
            return this.getFileOps().uploadNewVersionExById(fileId, fileContentStream);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public void uploadPreflightCheckExById(String parentFolderId, String fileName, long fileSize) throws BoxAPIException {
        try {
            // Returns nothing; a rejected upload check shows up only as the exception converted
            // below.
            this.getFileOps().uploadPreflightCheckExById(parentFolderId, fileName, fileSize);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

}
