/*
 * Fetches one metadata template by key and scope and flattens it into a Result. The Result holds
 * the template's key, display name and scope, plus fieldsJson, a compact JSON array describing
 * each field. The property names written for each field are the same ones
 * CreateMetadataTemplateTask reads from its fieldsJson, with an extra "id" that the create task
 * does not read. validateParameters applies the same key and scope checks as the delete task
 * before BoxClientEx.getMetadataTemplate is called. API and configuration errors are wrapped in
 * RuntimeException with the cause kept.
 */
package org.example.box.ex.v4.logic.metadatatemplate;

import com.box.sdk.BoxAPIException;
import com.box.sdk.MetadataTemplate;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.metadatatemplate.metadata.GetMetadataTemplateTaskMetadata;

/**
 * メタデータテンプレートを取得するタスク。
 *
 * <p>指定したテンプレートキーとスコープでメタデータテンプレートの詳細情報を取得します。</p>
 * <p>テンプレートキーとスコープを指定します。</p>
 */
@LogicFlowElement(
		id = "im_boxV4ExGetMetadataTemplate",
	    category = BoxCategory.class,
	    index = 1820
)
public class GetMetadataTemplateTask extends AbstractBoxExTask<GetMetadataTemplateTaskMetadata, GetMetadataTemplateTask.Parameter, GetMetadataTemplateTask.Result> {

    /**
     * パラメータクラス。
     */
    public static class Parameter {
        /** テンプレートキー */
        private String templateKey;

        /** スコープ */
        private String scope;

        /**
         * スコープを取得します。
         *
         * @return スコープ
         */
        public String getScope() {
            return this.scope;
        }

        /**
         * テンプレートキーを取得します。
         *
         * @return テンプレートキー
         */
        public String getTemplateKey() {
            return this.templateKey;
        }

        /**
         * スコープを設定します。
         *
         * @param scope スコープ（"enterprise"または"global"）
         */
        @Required
        public void setScope(final String scope) {
            this.scope = scope;
        }

        /**
         * テンプレートキーを設定します。
         *
         * @param templateKey テンプレートキー
         */
        @Required
        public void setTemplateKey(final String templateKey) {
            this.templateKey = templateKey;
        }
    }

    /**
     * 結果クラス。
     */
    public static class Result {
        /** テンプレートキー */
        private String templateKey;

        /** 表示名 */
        private String displayName;

        /** スコープ */
        private String scope;

        /** フィールド定義JSON配列 */
        private String fieldsJson;

        /**
         * 表示名を取得します。
         *
         * @return 表示名
         */
        public String getDisplayName() {
            return this.displayName;
        }

        /**
         * フィールド定義JSONを取得します。
         *
         * <p>JSON配列形式で各フィールドの定義が含まれます。</p>
         *
         * @return フィールド定義のJSON配列
         */
        public String getFieldsJson() {
            return this.fieldsJson;
        }

        /**
         * スコープを取得します。
         *
         * @return スコープ
         */
        public String getScope() {
            return this.scope;
        }

        /**
         * テンプレートキーを取得します。
         *
         * @return テンプレートキー
         */
        public String getTemplateKey() {
            return this.templateKey;
        }

        /**
         * 表示名を設定します。
         *
         * @param displayName 表示名
         */
        public void setDisplayName(final String displayName) {
            this.displayName = displayName;
        }

        /**
         * フィールド定義JSONを設定します。
         *
         * @param fieldsJson フィールド定義のJSON配列
         */
        public void setFieldsJson(final String fieldsJson) {
            this.fieldsJson = fieldsJson;
        }

        /**
         * スコープを設定します。
         *
         * @param scope スコープ
         */
        public void setScope(final String scope) {
            this.scope = scope;
        }

        /**
         * テンプレートキーを設定します。
         *
         * @param templateKey テンプレートキー
         */
        public void setTemplateKey(final String templateKey) {
            this.templateKey = templateKey;
        }
    }

    /**
     * コンストラクタ。
     *
     * @param context ElementContext
     */
    public GetMetadataTemplateTask(final ElementContext context) {
        super(context);
    }

    /**
     * タスクを実行します。
     *
     * @param param パラメータ
     * @return 結果
     * @throws FlowExecutionException 実行例外
     */
    @Override
    public Result execute(final Parameter param) throws FlowExecutionException {
        // パラメータバリデーション
        this.validateParameters(param);

        // The try encloses the client lookup too, so its exceptions are wrapped in the same way as
        // those from the API call.
        try {
            BoxClientEx client = this.getClientEx();
            // A null client stops execution with a clear message instead of a NullPointerException
            // at getMetadataTemplate.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // テンプレートを取得
            MetadataTemplate template = client.getMetadataTemplate(
                    param.getTemplateKey(),
                    param.getScope()
            );

            // 結果を作成
            Result result = new Result();
            // These three values come from the fetched template, so scope reflects what the
            // service returned rather than the parameter as typed.
            result.setTemplateKey(template.getTemplateKey());
            result.setDisplayName(template.getDisplayName());
            result.setScope(template.getScope());

            // フィールド定義をJSON配列文字列に変換
            JsonArray fieldsArray = new JsonArray();
            // Each field of the template becomes one JSON object, in the order getFields returns
            // them.
            for (MetadataTemplate.Field field : template.getFields()) {
                JsonObject fieldObj = new JsonObject();

                // type, key and displayName are always written, even when null, while the
                // properties below are written only when set.
                fieldObj.add("type", field.getType());
                fieldObj.add("key", field.getKey());
                fieldObj.add("displayName", field.getDisplayName());

                // Optional properties are skipped when null, so they are absent from the JSON
                // rather than present as null.
                if (field.getID() != null) {
                    fieldObj.add("id", field.getID());
                }

                if (field.getDescription() != null) {
                    fieldObj.add("description", field.getDescription());
                }

                // Options are copied in list order; a field with options High and Low yields
                // "options":["High","Low"].
                if (field.getOptions() != null) {
                    JsonArray optionsArray = new JsonArray();
                    for (String option : field.getOptions()) {
                        optionsArray.add(option);
                    }
                    fieldObj.add("options", optionsArray);
                }

                if (field.getIsHidden() != null) {
                    // The null check comes first because the Boolean is unboxed when it is added
                    // to the JsonObject.
                    fieldObj.add("isHidden", field.getIsHidden());
                }

                // Same pattern as isHidden: the property is added only when the getter returns a
                // non-null value.
                if (field.getCopyInstanceOnItemCopy() != null) {
                    fieldObj.add("copyInstanceOnItemCopy", field.getCopyInstanceOnItemCopy());
                }

                fieldsArray.add(fieldObj);
            }

            // toString gives compact JSON, for example
            // [{"type":"string","key":"k","displayName":"K"}], and a template with no fields gives
            // "[]".
            result.setFieldsJson(fieldsArray.toString());

            return result;

        } catch (BoxAPIException | BoxConfigurationException e) {
            // The fixed prefix is followed by the original message, and the original exception is
            // chained as the cause.
            throw new RuntimeException("メタデータテンプレート取得エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーションを行います。
     *
     * @param param パラメータ
     * @throws IllegalArgumentException バリデーションエラー
     */
    private void validateParameters(final Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // A whitespace-only key is rejected, but a non-blank key is sent to the client as given.
        if (param.getTemplateKey() == null || param.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }

        // A null or blank scope fails here, before the stricter value check below.
        if (param.getScope() == null || param.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }

        // スコープの妥当性チェック
        String scope = param.getScope();
        // Only the exact strings "enterprise" and "global" are accepted, with case and surrounding
        // spaces significant.
        if (!"enterprise".equals(scope) && !"global".equals(scope)) {
            throw new IllegalArgumentException("スコープは 'enterprise' または 'global' を指定してください: " + scope);
        }
    }
}
