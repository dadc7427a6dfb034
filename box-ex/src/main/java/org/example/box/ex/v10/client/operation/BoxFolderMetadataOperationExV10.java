package org.example.box.ex.v10.client.operation;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * フォルダーメタデータ操作インターフェース拡張（Box Java SDK v10対応版）
 * Box Folder Metadata Operations Interface Extension (Box Java SDK v10 compatible)
 */
public interface BoxFolderMetadataOperationExV10 {

    /**
     * 指定したフォルダーのグローバルメタデータを取得します（v10対応版）
     * Get global metadata for a specified folder (v10 compatible)
     *
     * @param folderId フォルダーID
     * @return メタデータ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataFull getFolderMetadataExById(String folderId)
        throws BoxSDKError;

    /**
     * 指定したフォルダーのメタデータをスコープとテンプレートキーで取得します（v10対応版）
     * Get metadata for a folder by scope and template key (v10 compatible)
     *
     * @param folderId フォルダーID
     * @param scope スコープ
     * @param templateKey テンプレートキー
     * @return メタデータ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataFull getFolderMetadataExById(String folderId, String scope, String templateKey)
        throws BoxSDKError;

    /**
     * 指定したフォルダーにグローバルメタデータを設定します（v10対応版）
     * Set global metadata for a specified folder (v10 compatible)
     *
     * @param folderId フォルダーID
     * @param metadata メタデータ
     * @return 設定されたメタデータ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataFull setFolderMetadataExById(String folderId, MetadataFull metadata)
        throws BoxSDKError;

    /**
     * 指定したフォルダーにメタデータを設定します（v10対応版）
     * Set metadata for a folder by scope and template key (v10 compatible)
     *
     * @param folderId フォルダーID
     * @param scope スコープ
     * @param templateKey テンプレートキー
     * @param metadata メタデータ
     * @return 設定されたメタデータ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataFull setFolderMetadataExById(String folderId, String scope, String templateKey, MetadataFull metadata)
        throws BoxSDKError;

    /**
     * 指定したフォルダーのグローバルメタデータを削除します（v10対応版）
     * Delete global metadata for a specified folder (v10 compatible)
     *
     * @param folderId フォルダーID
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteFolderMetadataExById(String folderId)
        throws BoxSDKError;

    /**
     * 指定したフォルダーのメタデータをスコープとテンプレートキーで削除します
     * Delete metadata for a folder by scope and template key
     *
     * @param folderId フォルダーID(Folder ID)
     * @param scope スコープ(Scope)
     * @param templateKey テンプレートキー(Template key)
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteFolderMetadataExById(String folderId, String scope, String templateKey)
        throws BoxSDKError;
}
