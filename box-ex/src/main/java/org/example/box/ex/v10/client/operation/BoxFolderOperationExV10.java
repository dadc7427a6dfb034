package org.example.box.ex.v10.client.operation;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;
import org.example.box.v10.sdkgen.schemas.items.Items;

/**
 * フォルダ操作インターフェース拡張（Box Java SDK v10対応版）
 * Box Folder Operations Interface Extension (Box Java SDK v10 compatible)
 */
public interface BoxFolderOperationExV10 {

    /**
     * フォルダー情報のみ（フォルダーID、親フォルダーID、フォルダー名、フォルダー説明など）を取得します（v10対応版）
     * Gets the folder information only, such as its attributes, folder ID, parent folder ID, folder name, folder description, etc. (v10 compatible)
     *
     * @param folderId フォルダーID
     * @return FolderFullオブジェクト
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull getFolderInfoExById(String folderId)
        throws BoxSDKError;

    /**
     * フォルダー配下の一覧情報（ファイル、フォルダー、ブックマークなど）を取得します（v10対応版）
     * Gets information about the items in the folder by list up. (v10 compatible)
     *
     * @param folderId フォルダーID
     * @return Itemsオブジェクト
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    Items listFolderChildrenExById(String folderId)
        throws BoxSDKError;

    /**
     * フォルダーの作成を行います（v10対応版）
     * Create a folder (v10 compatible)
     *
     * @param parentFolderId 親フォルダID
     * @param folderName フォルダ名
     * @return 作成されたフォルダ情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull createFolderExById(String parentFolderId, String folderName)
        throws BoxSDKError;

    /**
     * フォルダーを削除します（v10対応版）
     * Delete a folder (v10 compatible)
     *
     * @param folderId フォルダーID
     * @param includeFile 配下のアイテムを含めて削除するかどうか
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteFolderExById(String folderId, boolean includeFile)
        throws BoxSDKError;

    /**
     * フォルダーを移動します（v10対応版）
     * Move folder (v10 compatible)
     *
     * @param folderId 対象フォルダーID
     * @param destFolderId 保存先フォルダーID
     * @return 移動されたフォルダー情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull moveFolderExById(String folderId, String destFolderId)
        throws BoxSDKError;

    /**
     * フォルダーIDを指定してフォルダーの複製を行います（v10対応版）
     * Make folder duplication by specified folder ID. (v10 compatible)
     *
     * @param folderId コピー元のフォルダID
     * @param destFolderId コピー先のフォルダID
     * @param newFolderName コピー先のフォルダー名前（必要無い場合はnull）
     * @return コピー後のフォルダ情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull copyFolderExById(String folderId, String destFolderId, String newFolderName)
        throws BoxSDKError;

    /**
     * フォルダーのリネームを行います（v10対応版）
     * Rename folder (v10 compatible)
     *
     * @param folderId フォルダーID
     * @param newFolderName フォルダ名
     * @return リネーム後のフォルダ情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull renameFolderExById(String folderId, String newFolderName)
        throws BoxSDKError;

    /**
     * フォルダー説明の変更を行います（v10対応版）
     * Change folder description (v10 compatible)
     *
     * @param folderId フォルダーID
     * @param description 新しいフォルダー説明
     * @return 更新されたフォルダー情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull updateFolderDescriptionExById(String folderId, String description)
        throws BoxSDKError;

    /**
     * 共有リンクを作成します（v10対応版）
     * Create a shared link (v10 compatible)
     *
     * @param folderId 対象フォルダーID
     * @param sharedLink 共有リンクの種類（null不可）
     * @return 共有リンク情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull createFolderSharedLinkExById(String folderId, UpdateFolderByIdRequestBodySharedLinkField sharedLink)
        throws BoxSDKError;

    /**
     * フォルダーの共有リンクを削除します（v10対応版）
     * Delete a folder shared link (v10 compatible)
     *
     * @param folderId 対象フォルダーID
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteFolderSharedLinkExById(String folderId)
        throws BoxSDKError;

    /**
     * フォルダー共有リンクを取得します（v10対応版）
     * Get a folder shared link (v10 compatible)
     *
     * @param folderId 対象フォルダーID
     * @return 共有リンクを含むフォルダー情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull getFolderSharedLinkExById(String folderId)
        throws BoxSDKError;

    /**
     * フォルダー情報を取得します（v10対応版）
     * Get a folder by ID (v10 compatible)
     *
     * @param folderId 対象フォルダーID
     * @return フォルダー情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    FolderFull getFolderExById(String folderId)
            throws BoxSDKError;
}
