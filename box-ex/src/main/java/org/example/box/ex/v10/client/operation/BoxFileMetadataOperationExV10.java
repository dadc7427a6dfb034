package org.example.box.ex.v10.client.operation;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * ファイルメタデータ操作インターフェース拡張（Box Java SDK v10対応版）
 * Box File Metadata Operations Interface Extension (Box Java SDK v10 compatible)
 */
public interface BoxFileMetadataOperationExV10 {

    /**
     * 指定したファイルのグローバルメタデータを取得します（v10対応版）
     * Get global metadata for a specified file (v10 compatible)
     *
     * @param fileId ファイルID
     * @return メタデータ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataFull getMetadataExById(String fileId)
        throws BoxSDKError;

    /**
     * 指定したファイルのメタデータをスコープとテンプレートキーで取得します（v10対応版）
     * Get metadata for a file by scope and template key (v10 compatible)
     *
     * @param fileId ファイルID
     * @param scope スコープ
     * @param templateKey テンプレートキー
     * @return メタデータ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataFull getMetadataExById(String fileId, String scope, String templateKey)
        throws BoxSDKError;

    /**
     * 指定したファイルにグローバルメタデータを設定します（v10対応版）
     * Set global metadata for a specified file (v10 compatible)
     *
     * @param fileId ファイルID
     * @param metadata メタデータ
     * @return 設定されたメタデータ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataFull setMetadataExById(String fileId, MetadataFull metadata)
        throws BoxSDKError;

    /**
     * 指定したファイルにメタデータを設定します（v10対応版）
     * Set metadata for a file by scope and template key (v10 compatible)
     *
     * @param fileId ファイルID
     * @param scope スコープ
     * @param templateKey テンプレートキー
     * @param metadata メタデータ
     * @return 設定されたメタデータ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataFull setMetadataExById(String fileId, String scope, String templateKey, MetadataFull metadata)
        throws BoxSDKError;

    /**
     * 指定したファイルのグローバルメタデータを削除します（v10対応版）
     * Delete global metadata for a specified file (v10 compatible)
     *
     * @param fileId ファイルID
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteMetadataExById(String fileId)
        throws BoxSDKError;

    /**
     * 指定したファイルのメタデータをスコープとテンプレートキーで削除します（v10対応版）
     * Delete metadata for a file by scope and template key (v10 compatible)
     *
     * @param fileId ファイルID
     * @param scope スコープ
     * @param templateKey テンプレートキー
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteMetadataExById(String fileId, String scope, String templateKey)
        throws BoxSDKError;
}
