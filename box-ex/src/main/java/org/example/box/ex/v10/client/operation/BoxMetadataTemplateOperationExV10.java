package org.example.box.ex.v10.client.operation;

import java.util.List;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsField;
import org.example.box.v10.sdkgen.managers.metadatatemplates.UpdateMetadataTemplateRequestBody;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;
import org.example.box.v10.sdkgen.schemas.metadatatemplates.MetadataTemplates;

/**
 * メタデータテンプレート操作インターフェース拡張（Box Java SDK v10対応版）
 * Box Metadata Template Operations Interface Extension (Box Java SDK v10 compatible)
 */
public interface BoxMetadataTemplateOperationExV10 {

    /**
     * メタデータテンプレートを作成します（v10対応版）
     * Create a metadata template (v10 compatible)
     *
     * @param templateKey テンプレートキー
     * @param displayName 表示名
     * @param fields フィールドリスト
     * @param hidden 非表示フラグ
     * @return メタデータテンプレート
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataTemplate createMetadataTemplate(String templateKey, String displayName,
                                           List<CreateMetadataTemplateRequestBodyFieldsField> fields, Boolean hidden)
        throws BoxSDKError;

    /**
     * メタデータテンプレートを削除します（v10対応版）
     * Delete a metadata template (v10 compatible)
     *
     * @param templateKey テンプレートキー
     * @param scope スコープ
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteMetadataTemplate(String templateKey, String scope)
        throws BoxSDKError;

    /**
     * エンタープライズのメタデータテンプレートを取得します（v10対応版）
     * Get enterprise metadata templates (v10 compatible)
     *
     * @return メタデータテンプレート列挙
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataTemplates getEnterpriseMetadataTemplates()
        throws BoxSDKError;

    /**
     * メタデータテンプレートを取得します（v10対応版）
     * Get a specific metadata template (v10 compatible)
     *
     * @param templateKey テンプレートキー
     * @param scope スコープ
     * @return メタデータテンプレート
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataTemplate getMetadataTemplate(String templateKey, String scope)
        throws BoxSDKError;

    /**
     * メタデータテンプレートを更新します（v10対応版）
     * Update a metadata template (v10 compatible)
     *
     * @param scope スコープ
     * @param templateKey テンプレートキー
     * @param operations 操作リスト
     * @return 更新されたメタデータテンプレート
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    MetadataTemplate updateMetadataTemplate(String scope, String templateKey,
                                           List<UpdateMetadataTemplateRequestBody> operations)
        throws BoxSDKError;
}
