/*
 * Implements the file operations of BoxFileOperationExV10 by forwarding each call to the cached
 * file helper from the base class. These cover copy, move, rename, lock, versions, shared links,
 * download, upload and restore from the trash. Every method gets the helper through getFileOps,
 * passes its arguments on unchanged, and turns a BoxConfigurationException or BoxSDKException into
 * a BoxSDKError with wrapException. Only restoreFileExById makes more than one helper call: it
 * restores the file, then reads the restored file's full details using the ID that the restore
 * returned. The class extends BaseBoxClientExImplV10 directly and is abstract, forming a lower
 * layer of the operation chain.
 */
package org.example.box.ex.v10.client.impl;

import java.io.InputStream;
import java.io.OutputStream;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v10.client.operation.BoxFileOperationExV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBody;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.schemas.file.FileSharedLinkField;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.fileversions.FileVersions;
import org.example.box.v10.sdkgen.schemas.trashfilerestored.TrashFileRestored;

/**
 * v1.0用ファイル操作実装.
 * BaseBoxClientExImplV10 を extends して、V10API 拡張メソッドを実装します.
 */
public abstract class FileOperationImplV10 extends BaseBoxClientExImplV10
        implements BoxFileOperationExV10 {

    /**
     * Only passes the client to the base class; no helper is built until an operation runs.
     */
    public FileOperationImplV10(BoxClient v10Client) {
        super(v10Client);
    }

    /**
     * ファイルをコピーします.
     */
    @Override
    public FileFull copyFileExById(String fileId, String destinationId, String newName) throws BoxSDKError {
        try {
            // newName is forwarded as given, so how a null name is treated is up to the helper.
            return this.getFileOps().copyFileExById(fileId, destinationId, newName);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルの共有リンクを作成します.
     */
    @Override
    public FileFull createFileSharedLinkExById(String fileId, UpdateFileByIdRequestBodySharedLinkField settings) throws BoxSDKError {
        try {
            // Passes the shared-link settings object to the helper, which returns the updated
            // file.
            return this.getFileOps().createFileSharedLinkExById(fileId, settings);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルを削除します.
     */
    @Override
    public void deleteFileExById(String fileId) throws BoxSDKError {
        try {
            this.getFileOps().deleteFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルの共有リンクを削除します.
     */
    @Override
    public void deleteFileSharedLinkExById(String fileId) throws BoxSDKError {
        try {
            // Removes only the link; the file itself is left in place, unlike deleteFileExById.
            this.getFileOps().deleteFileSharedLinkExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルバージョンを削除します.
     */
    @Override
    public void deleteVersionExById(String fileId, int versionNumber) throws BoxSDKError {
        try {
            // versionNumber is an int that this method forwards without any range check.
            this.getFileOps().deleteVersionExById(fileId, versionNumber);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルをダウンロードします（バイト配列）.
     */
    @Override
    public byte[] downloadFileExById(String fileId) throws BoxSDKError {
        try {
            // Returns the whole content as one byte array, so the entire file is held in memory.
            // The version download below writes to a stream supplied by the caller instead.
            return this.getFileOps().downloadFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルバージョンをダウンロードします（OutputStream）.
     */
    @Override
    public void downloadFileVersionExById(String fileId, int versionNumber, OutputStream outputStream) throws BoxSDKError {
        try {
            // The caller owns outputStream, because this method neither opens nor closes it and
            // only hands it to the helper.
            this.getFileOps().downloadFileVersionExById(fileId, versionNumber, outputStream);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイル情報を取得します.
     */
    @Override
    public FileFull getFileExById(String fileId) throws BoxSDKError {
        try {
            return this.getFileOps().getFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイル情報を取得します（オプションフィールド付き）.
     */
    @Override
    public FileFull getFileInfoExById(String fileId, String... fields) throws BoxSDKError {
        try {
            // fields is a varargs array, so a call with no field names passes an empty array, not
            // null.
            return this.getFileOps().getFileInfoExById(fileId, fields);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルのプレビューURLを取得します.
     */
    @Override
    public String getFilePreviewUrlExById(String fileId) throws BoxSDKError {
        try {
            return this.getFileOps().getFilePreviewUrlExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルの共有リンクを取得します.
     */
    @Override
    public FileSharedLinkField getFileSharedLinkExById(String fileId) throws BoxSDKError {
        try {
            return this.getFileOps().getFileSharedLinkExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルのバージョン一覧を取得します.
     */
    @Override
    public FileVersions getFileVersionsExById(String fileId, String... fields) throws BoxSDKError {
        try {
            // The field names reach the helper as a single array, just as in getFileInfoExById.
            return this.getFileOps().getFileVersionsExById(fileId, fields);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルをロックします.
     */
    @Override
    public FileFull lockFileExById(String fileId) throws BoxSDKError {
        try {
            // Returns the FileFull the helper produces after locking, so the caller gets the file
            // state without a separate read.
            return this.getFileOps().lockFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルを移動します.
     */
    @Override
    public FileFull moveFileExById(String fileId, String destinationId) throws BoxSDKError {
        try {
            return this.getFileOps().moveFileExById(fileId, destinationId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルバージョンを昇格します.
     */
    @Override
    public FileFull promoteVersionExById(String fileId, int versionNumber) throws BoxSDKError {
        try {
            return this.getFileOps().promoteVersionExById(fileId, versionNumber);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイル名を変更します.
     */
    @Override
    public FileFull renameFileExById(String fileId, String newFileName) throws BoxSDKError {
        try {
            return this.getFileOps().renameFileExById(fileId, newFileName);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ゴミ箱からファイルを復元します.
     * restoreFileExById(fileId)を呼び出し、復元結果のIDで
     * getFileExById(restoredFileId)を実行します.
     */
    @Override
    public FileFull restoreFileExById(String fileId) throws BoxSDKError {
        try {
            // This first step restores the file from the trash. The helper returns a
            // TrashFileRestored rather than a FileFull, so its ID is read for a second lookup.
            TrashFileRestored restoredFile =
                    this.getFileOps().restoreFileExById(fileId);
            // 復元されたファイルのIDで詳細情報を取得
            String restoredFileId = restoredFile.getId();
            // This second call reuses the same cached helper and fetches full details, so the
            // method returns the same type as getFileExById. If this call fails, the file has
            // already been restored, yet the caller still receives a BoxSDKError.
            return this.getFileOps().getFileExById(restoredFileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルのロックを解除します.
     */
    @Override
    public FileFull unlockFileExById(String fileId) throws BoxSDKError {
        try {
            // The counterpart of lockFileExById, returning the helper's FileFull after the lock is
            // released.
            return this.getFileOps().unlockFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイル情報を更新します.
     */
    @Override
    public FileFull updateFileInfoExById(String fileId,
                                         UpdateFileByIdRequestBody updateData) throws BoxSDKError {
        try {
            // The request body is passed through whole, so any field set on it reaches the helper
            // unchanged.
            return this.getFileOps().updateFileInfoExById(fileId, updateData);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルをアップロードします.
     */
    @Override
    public FileFull uploadFileExById(String parentFolderId, String fileName, byte[] fileContent) throws BoxSDKError {
        try {
            // Uploads from a byte array already in memory. The overloads below take an InputStream
            // plus a flag instead.
            return this.getFileOps().uploadFileExById(parentFolderId, fileName, fileContent);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * The overwrite flag is forwarded unchanged, and its effect is defined by the helper.
     */
    @Override
    public FileFull uploadFileExById(String parentFolderId, String fileName, InputStream inputStream, boolean overwrite) throws BoxSDKError {
        try {
            return this.getFileOps().uploadFileExById(parentFolderId, fileName, inputStream, overwrite);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * Differs from the previous overload only in its flag, which is createNewVersion instead of
     * overwrite and goes to a separate helper method.
     */
    @Override
    public FileFull uploadFileExByIdWithVersion(String parentFolderId, String fileName, InputStream inputStream, boolean createNewVersion) throws BoxSDKError {
        try {
            return this.getFileOps().uploadFileExByIdWithVersion(parentFolderId, fileName, inputStream, createNewVersion);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * 大容量ファイルをアップロードします.
     */
    @Override
    public FileFull uploadLargeFileExById(String parentFolderId, String fileName, InputStream inputStream, long fileSize, boolean overwrite) throws BoxSDKError {
        // fileSize travels alongside the stream; this method does not compare it with the number
        // of bytes actually read.
        try {
            return this.getFileOps().uploadLargeFileExById(parentFolderId, fileName, inputStream, fileSize, overwrite);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * Large-file counterpart of uploadFileExByIdWithVersion, with the declared size added.
     */
    @Override
    public FileFull uploadLargeFileExByIdWithVersion(String parentFolderId, String fileName, InputStream inputStream, long fileSize, boolean createNewVersion) throws BoxSDKError {
        try {
            return this.getFileOps().uploadLargeFileExByIdWithVersion(parentFolderId, fileName, inputStream, fileSize, createNewVersion);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * 新しいバージョンのファイルをアップロードします.
     */
    @Override
    public FileFull uploadNewVersionExById(String fileId, InputStream inputStream) throws BoxSDKError {
        try {
            // Targets an existing file by its ID rather than by a parent folder and file name.
            return this.getFileOps().uploadNewVersionExById(fileId, inputStream);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルアップロード前のプレフライトチェックを実行します.
     */
    @Override
    public void uploadPreflightCheckExById(String parentFolderId, String fileName, long fileSize) throws BoxSDKError {
        try {
            // Returns nothing. A passing check completes normally, and a rejected one reaches the
            // caller as an exception, so the check can run before one of the upload methods.
            this.getFileOps().uploadPreflightCheckExById(parentFolderId, fileName, fileSize);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }
}
