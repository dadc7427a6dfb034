package org.example.box.ex.v10.client.operation;

import java.io.InputStream;
import java.io.OutputStream;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBody;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.schemas.file.FileSharedLinkField;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.fileversions.FileVersions;

/**
 * Boxファイル操作インターフェース拡張（Box Java SDK v10対応版）
 * Box File Operations Interface Extension (Box Java SDK v10 compatible)
 */
public interface BoxFileOperationExV10 {

    /**
     * ファイルをIDでダウンロードします（v10対応版）
     * Download file by ID (v10 compatible)
     *
     * @param fileId ファイルID
     * @return ファイルコンテンツ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    byte[] downloadFileExById(String fileId)
        throws BoxSDKError;

    /**
     * ファイルをIDで挿入します（v10対応版）
     * Upload file by ID (v10 compatible)
     *
     * @param parentFolderId 親フォルダID
     * @param fileName ファイル名
     * @param content ファイルコンテンツ
     * @return アップロードされたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull uploadFileExById(String parentFolderId, String fileName, byte[] content)
        throws BoxSDKError;

    /**
     * ファイルを新しいバージョンにアップロードします（v10対応版）
     * Upload new version of file by ID (v10 compatible)
     *
     * @param fileId ファイルID
     * @param content ファイルコンテンツ
     * @return 新しいバージョン
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull uploadNewVersionExById(String fileId, InputStream content)
        throws BoxSDKError;

    /**
     * ファイルのプレビューURLを生成します（v10対応版）
     * Generate a preview URL for a file (v10 compatible)
     *
     * @param fileId ファイルID
     * @return プレビューURL
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    String getFilePreviewUrlExById(String fileId)
        throws BoxSDKError;

    /**
     * ファイルのバージョン一覧を取得します（v10対応版）
     * Retrieve file versions (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @param fields 追加情報連結（任意）
     * @return FileVersionsオブジェクト
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileVersions getFileVersionsExById(String fileId, String... fields)
        throws BoxSDKError;

    /**
     * ファイルをコピーします（v10対応版）
     * Copy a file (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @param parentFolderId 保存先フォルダID
     * @param newFilename 新しいファイル名（任意）
     * @return コピーされたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull copyFileExById(String fileId, String parentFolderId, String newFilename)
        throws BoxSDKError;

    /**
     * ファイルを移動します（v10対応版）
     * Move a file (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @param destinationId 移動先フォルダID
     * @return 移動されたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull moveFileExById(String fileId, String destinationId)
        throws BoxSDKError;

    /**
     * ファイルを削除します（v10対応版）
     * Delete a file (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteFileExById(String fileId)
        throws BoxSDKError;

    /**
     * ファイルをロックします（v10対応版）
     * Lock a file (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @return ロックされたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull lockFileExById(String fileId)
        throws BoxSDKError;

    /**
     * ファイルのロックを解除します（v10対応版）
     * Unlock a file (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @return アンロックされたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull unlockFileExById(String fileId)
        throws BoxSDKError;

    /**
     * 指定バージョンのファイルを出力ストリームへダウンロードします（v10対応版）
     * Download a file version to an output stream (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @param version バージョン番号
     * @param output ファイル出力ストリーム
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void downloadFileVersionExById(String fileId, int version, OutputStream output)
        throws BoxSDKError;

    /**
     * 共有リンクを作成します（v10対応版）
     * Create a shared link (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @param sharedLink 共有リンクの種類（null不可）
     * @return 共有リンク情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull createFileSharedLinkExById(String fileId, UpdateFileByIdRequestBodySharedLinkField sharedLink)
        throws BoxSDKError;

    /**
     * ファイルの共有リンクを削除します（v10対応版）
     * Delete a file shared link (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteFileSharedLinkExById(String fileId)
        throws BoxSDKError;

    /**
     * ファイルの共有リンクを取得します（v10対応版）
     * Get a file shared link (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @return 共有リンク
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileSharedLinkField getFileSharedLinkExById(String fileId)
        throws BoxSDKError;

    /**
     * ファイル情報のみ（親フォルダーID、作成者IDなど）を取得します（v10対応版）
     * Get the file information only, such as parent folder ID and creator ID, excluding the contents (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @param fields 追加情報連結（任意）
     * @return ファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull getFileInfoExById(String fileId, String... fields)
        throws BoxSDKError;

    /**
     * ファイル情報を保存します（v10対応版）
     * Update the information of a file (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @param request 変更情報（null不可）
     * @return 保存されたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull updateFileInfoExById(String fileId, UpdateFileByIdRequestBody request)
        throws BoxSDKError;

    /**
     *  ファイル名を変更します（v10対応版）
     *  Change file name (v10 compatible)
     *
     * @param fileId 対象ファイルID
     * @param newFileName 新しいファイル名（null不可）
     * @return 保存されたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull renameFileExById(String fileId, String newFileName)
        throws BoxSDKError;

    /**
     * ファイルを新しいバージョンでアップロードします（v10対応版）
     * Upload a file with a new version (v10 compatible)
     *
     * @param fileId ファイルID
     * @param filePath アップロードするファイルパス
     * @param fileStream アップロードするファイルのストリーム
     * @param compressed 圧縮フラグ
     * @return アップロードされたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull uploadFileExByIdWithVersion(String fileId, String filePath, InputStream fileStream, boolean compressed)
        throws BoxSDKError;

    /**
     * 大容量ファイルを新しいバージョンでアップロードします（v10対応版）
     * Upload a large file with a new version (v10 compatible)
     *
     * @param fileId ファイルID
     * @param filePath アップロードするファイルパス
     * @param fileStream アップロードするファイルのストリーム
     * @param minBytes アップロードするファイル容量
     * @param compressed 圧縮フラグ
     * @return アップロードされたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull uploadLargeFileExByIdWithVersion(String fileId, String filePath, InputStream fileStream, long minBytes, boolean compressed)
        throws BoxSDKError;

    /**
     * ファイルをアップロードします（v10対応版）
     * Upload a file (v10 compatible)
     *
     * @param parentFolderId アップロード先のフォルダID
     * @param filePath アップロードするファイルパス
     * @param fileStream アップロードするファイルのストリーム
     * @param compressed 圧縮フラグ
     * @return アップロードされたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull uploadFileExById(String parentFolderId, String filePath, InputStream fileStream, boolean compressed)
        throws BoxSDKError;

    /**
     * 大容量ファイルアップロード（v10対応版）
     * Large file upload (v10 compatible)
     *
     * @param parentFolderId アップロード先のフォルダID
     * @param filePath アップロードするファイルパス
     * @param fileStream アップロードするファイルのストリーム
     * @param fileSz ファイルサイズ
     * @param compressed 圧縮フラグ
     * @return アップロードされたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull uploadLargeFileExById(String parentFolderId, String filePath, InputStream fileStream, long fileSz, boolean compressed)
            throws BoxSDKError;

    /**
     * ゴミ箱のファイルを復元します（v10対応版）
     * Restore a file from the trash (v10 compatible)
     *
     * @param fileId ファイルID
     * @return 復元されたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull restoreFileExById(String fileId)
        throws BoxSDKError;

    /**
     * バージョンを削除します（v10対応版）
     * delete version (v10 compatible)
     *
     * @param fileId ファイルID
     * @param versionNumber バージョン番号
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteVersionExById(String fileId, int versionNumber)
            throws BoxSDKError;

    /**
     * 指定のバージョンを最新バージョンにします（v10対応版）
     * change version (v10 compatible)
     *
     * @param fileId ファイルID
     * @param versionNumber バージョン番号
     * @return 保存されたファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull promoteVersionExById(String fileId, int versionNumber)
            throws BoxSDKError;

    /**
     * 事前チェック（v10対応版）
     * upload preflight check (v10 compatible)
     *
     * @param parentFolderId フォルダーID
     * @param fileName ファイル名
     * @param fileSize ファイルサイズ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void uploadPreflightCheckExById(String parentFolderId, String fileName, long fileSize)
            throws BoxSDKError;

    /**
     * ファイル情報を取得します（v10対応版）
     * get file (v10 compatible)
     *
     * @param fileId ファイルID
     * @return ファイル情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FileFull getFileExById(String fileId)
            throws BoxSDKError;
}
