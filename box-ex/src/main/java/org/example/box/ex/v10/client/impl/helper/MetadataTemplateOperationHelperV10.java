package org.example.box.ex.v10.client.impl.helper;

import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v10.client.util.ItemFinderV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBody;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsField;
import org.example.box.v10.sdkgen.managers.metadatatemplates.DeleteMetadataTemplateScope;
import org.example.box.v10.sdkgen.managers.metadatatemplates.GetMetadataTemplateScope;
import org.example.box.v10.sdkgen.managers.metadatatemplates.UpdateMetadataTemplateRequestBody;
import org.example.box.v10.sdkgen.managers.metadatatemplates.UpdateMetadataTemplateScope;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;
import org.example.box.v10.sdkgen.schemas.metadatatemplates.MetadataTemplates;

/**
 * メタデータテンプレート操作ヘルパー（Box Java SDK v10対応版）
 * Metadata Template Operation Helper (Box Java SDK v10 compatible)
 */
public class MetadataTemplateOperationHelperV10 {

    /**
     * Both collaborators are set once in the constructor. The v10 client is fetched from
     * itemFinder on every call rather than held here.
     */
    private final ItemFinderV10 itemFinder;
    private final ErrorHandler errorHandler;

    /**
     * コンストラクタ
     *
     * @param itemFinder アイテム検索ユーティリティ
     * @param errorHandler エラーハンドラ
     */
    public MetadataTemplateOperationHelperV10(ItemFinderV10 itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * メタデータテンプレートを作成します（v10対応版）
     * Create a metadata template (v10 compatible)
     *
     * @param templateKey テンプレートキー
     * @param displayName 表示名
     * @param fields フィールドリスト
     * @param hidden 非表示フラグ
     * @return メタデータテンプレート
     * @throws BoxSDKException Box SDKエラーが発生した場合
     * @throws BoxConfigurationException 設定が無効な場合
     */
    public MetadataTemplate createMetadataTemplate(String templateKey, String displayName,
                                                  List<CreateMetadataTemplateRequestBodyFieldsField> fields,
                                                  Boolean hidden)
            throws BoxSDKException, BoxConfigurationException {

        // Creation always uses the "enterprise" scope, and there is no global path. Only
        // BoxSDKError is translated, so other runtime exceptions from the builder or the client
        // pass through unchanged.
        try {
            // CreateMetadataTemplateRequestBodyを構築 - Build CreateMetadataTemplateRequestBody
            CreateMetadataTemplateRequestBody requestBody = new CreateMetadataTemplateRequestBody.Builder(
                "enterprise", // scope
                displayName   // displayName (required)
            )
                .templateKey(templateKey)
                .hidden(hidden)
                .fields(fields)
                .build();

            // 作成 - Create
            return itemFinder.getV10Client().metadataTemplates.createMetadataTemplate(requestBody);

        } catch (BoxSDKError e) {
            // Errors here are reported against the display name rather than the template key.
            throw errorHandler.handleV10("createMetadataTemplate", displayName, e);
        }
    }

    /**
     * メタデータテンプレートを削除します（v10対応版）
     * Delete a metadata template (v10 compatible)
     *
     * @param templateKey テンプレートキー
     * @param scope スコープ（enterpriseまたはglobal）
     * @throws BoxSDKException Box SDKエラーが発生した場合
     * @throws BoxConfigurationException 設定が無効な場合
     */
    public void deleteMetadataTemplate(String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {

        // Only "global", in any letter case, selects GLOBAL. Null, blank or any other value falls
        // back to ENTERPRISE, so a misspelled scope targets the enterprise template. Calling
        // equalsIgnoreCase on the literal keeps a null scope from throwing.
        try {
            // DeleteMetadataTemplateScopeを文字列から変換 - Convert DeleteMetadataTemplateScope from string
            DeleteMetadataTemplateScope scopeEnum = "global".equalsIgnoreCase(scope) ?
                DeleteMetadataTemplateScope.GLOBAL : DeleteMetadataTemplateScope.ENTERPRISE;

            // 削除 - Delete
            itemFinder.getV10Client().metadataTemplates.deleteMetadataTemplate(
                scopeEnum,
                templateKey
            );

        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("deleteMetadataTemplate", templateKey, e);
        }
    }

    /**
     * エンタープライズのメタデータテンプレートを取得します（v10対応版）
     * Get enterprise metadata templates (v10 compatible)
     *
     * @return メタデータテンプレート列挙
     * @throws BoxSDKException Box SDKエラーが発生した場合
     * @throws BoxConfigurationException 設定が無効な場合
     */
    public MetadataTemplates getEnterpriseMetadataTemplates()
            throws BoxSDKException, BoxConfigurationException {

        // The context label is the fixed string "enterprise", since this call takes no key to
        // report.
        try {
            // エンタープライズメタデータテンプレートを取得 - Get enterprise metadata templates
            return itemFinder.getV10Client().metadataTemplates.getEnterpriseMetadataTemplates();

        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getEnterpriseMetadataTemplates", "enterprise", e);
        }
    }

    /**
     * メタデータテンプレートを取得します（v10対応版）
     * Get a specific metadata template (v10 compatible)
     *
     * @param templateKey テンプレートキー
     * @param scope スコープ（enterpriseまたはglobal）
     * @return メタデータテンプレート
     * @throws BoxSDKException Box SDKエラーが発生した場合
     * @throws BoxConfigurationException 設定が無効な場合
     */
    public MetadataTemplate getMetadataTemplate(String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {

        // This uses the same scope rule as delete: anything other than "global" means ENTERPRISE.
        try {
            // GetMetadataTemplateScopeを文字列から変換 - Convert GetMetadataTemplateScope from string
            GetMetadataTemplateScope scopeEnum = "global".equalsIgnoreCase(scope) ?
                GetMetadataTemplateScope.GLOBAL : GetMetadataTemplateScope.ENTERPRISE;

            // テンプレートを取得 - Get template
            return itemFinder.getV10Client().metadataTemplates.getMetadataTemplate(
                scopeEnum,
                templateKey
            );

        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getMetadataTemplate", templateKey, e);
        }
    }

    /**
     * メタデータテンプレートを更新します（v10対応版）
     * Update a metadata template (v10 compatible)
     *
     * @param scope スコープ（enterpriseまたはglobal）
     * @param templateKey テンプレートキー
     * @param operations 操作リスト
     * @return 更新されたメタデータテンプレート
     * @throws BoxSDKException Box SDKエラーが発生した場合
     * @throws BoxConfigurationException 設定が無効な場合
     */
    public MetadataTemplate updateMetadataTemplate(String scope, String templateKey,
                                                  List<UpdateMetadataTemplateRequestBody> operations)
            throws BoxSDKException, BoxConfigurationException {

        // Argument order here is scope first, then templateKey, the reverse of delete and get.
        // Both are strings, so swapping them at a call site still compiles. The operations list is
        // passed through as is, with no check for null or empty.
        try {
            // UpdateMetadataTemplateScopeを文字列から変換 - Convert UpdateMetadataTemplateScope from string
            UpdateMetadataTemplateScope scopeEnum = "global".equalsIgnoreCase(scope) ?
                UpdateMetadataTemplateScope.GLOBAL : UpdateMetadataTemplateScope.ENTERPRISE;

            // 更新 - Update
            return itemFinder.getV10Client().metadataTemplates.updateMetadataTemplate(
                scopeEnum,
                templateKey,
                operations
            );

        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("updateMetadataTemplate", templateKey, e);
        }
    }
}
