/*
 * Creates a metadata template from a flow parameter and returns the key, display name and scope
 * reported back for the new template. The parameter holds a template key, a display name, a JSON
 * array of field definitions and an optional hidden flag. execute first calls validateParameters,
 * which parses the JSON once to reject malformed input, empty arrays, fields lacking type, key or
 * displayName, and enum or multiSelect fields without options. execute then parses the same string
 * again to build MetadataTemplate.Field objects and passes them to
 * BoxClientEx.createMetadataTemplate. Validation errors surface as IllegalArgumentException before
 * any client call, while BoxAPIException and BoxConfigurationException are rethrown as
 * RuntimeException with the original cause kept.
 */
package org.example.box.ex.v4.logic.metadatatemplate;

import com.box.sdk.BoxAPIException;
import com.box.sdk.MetadataTemplate;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;

import java.util.ArrayList;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.metadatatemplate.metadata.CreateMetadataTemplateTaskMetadata;

/**
 * メタデータテンプレートを作成するタスク。
 *
 * <p>新しいメタデータテンプレートを作成します。</p>
 * <p>フィールド定義はJSON形式で指定します。</p>
 */
@LogicFlowElement(
		id = "im_boxV4ExCreateMetadataTemplate",
	    category = BoxCategory.class,
	    index = 1810
)
public class CreateMetadataTemplateTask extends AbstractBoxExTask<CreateMetadataTemplateTaskMetadata, CreateMetadataTemplateTask.Parameter, CreateMetadataTemplateTask.Result> {

    /**
     * パラメータクラス。
     */
    public static class Parameter {
        /** テンプレートキー */
        private String templateKey;

        /** 表示名 */
        private String displayName;

        /** フィールド定義（JSON配列形式） */
        private String fieldsJson;

        /** 非表示フラグ */
        private Boolean hidden;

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
         * @return フィールド定義のJSON配列
         */
        public String getFieldsJson() {
            return this.fieldsJson;
        }

        /**
         * 非表示フラグを取得します。
         *
         * @return 非表示フラグ
         */
        public Boolean getHidden() {
            return this.hidden;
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
        @Required
        public void setDisplayName(final String displayName) {
            this.displayName = displayName;
        }

        /**
         * フィールド定義JSONを設定します。
         *
         * <p>JSON配列で各フィールドの定義を指定します。</p>
         * <p>各フィールドは以下のプロパティを持つオブジェクトです：</p>
         * <ul>
         *   <li>type: フィールドタイプ</li>
         *   <li>key: フィールドキー</li>
         *   <li>displayName: 表示名</li>
         *   <li>description: 説明（オプション）</li>
         *   <li>options: 選択肢（enum/multiSelectの場合、必須）</li>
         *   <li>isHidden: 非表示フラグ（オプション）</li>
         *   <li>copyInstanceOnItemCopy: コピー時にインスタンスをコピーするか（オプション）</li>
         * </ul>
         *
         * @param fieldsJson フィールド定義のJSON配列
         */
        @Required
        public void setFieldsJson(final String fieldsJson) {
            this.fieldsJson = fieldsJson;
        }

        /**
         * 非表示フラグを設定します。
         *
         * @param hidden 非表示フラグ
         */
        public void setHidden(final Boolean hidden) {
            this.hidden = hidden;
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

        /**
         * 表示名を取得します。
         *
         * @return 表示名
         */
        public String getDisplayName() {
            return this.displayName;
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
    public CreateMetadataTemplateTask(final ElementContext context) {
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

        // The try also covers the client lookup, so a BoxAPIException or BoxConfigurationException
        // from any call inside it is wrapped by the catch at the end.
        try {
            BoxClientEx client = this.getClientEx();
            // A missing client becomes an explicit RuntimeException here, instead of a
            // NullPointerException later at createMetadataTemplate.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // JSON配列をパースしてフィールドリストを構築
            List<MetadataTemplate.Field> fields = new ArrayList<>();
            // This is the second parse of a string that validateParameters already accepted, so
            // asArray here and asObject on each element below do not fail on shape.
            JsonArray fieldsArray = Json.parse(param.getFieldsJson()).asArray();

            for (JsonValue fieldValue : fieldsArray) {
                JsonObject fieldObj = fieldValue.asObject();

                // Validation has already rejected fields where any of these three lookups return
                // null, so every Field built here gets a non-null type, key and displayName.
                String type = fieldObj.getString("type", null);
                String key = fieldObj.getString("key", null);
                String displayName = fieldObj.getString("displayName", null);

                // Fieldオブジェクトを作成（プロパティをsetterで設定するため空コンストラクタを使用）
                MetadataTemplate.Field field = new MetadataTemplate.Field();
                field.setType(type);
                field.setKey(key);
                field.setDisplayName(displayName);

                // オプションのプロパティを設定
                JsonValue descValue = fieldObj.get("description");
                // Optional properties are set only when present and not JSON null, so
                // {"description": null} is treated the same as leaving description out, and the
                // Field keeps its own default.
                if (descValue != null && !descValue.isNull()) {
                    field.setDescription(descValue.asString());
                }

                JsonValue optionsValue = fieldObj.get("options");
                // Options are copied in array order, and each element must be a JSON string
                // because asString is called on it; for example ["High","Low"] becomes the list
                // [High, Low]. For types other than enum and multiSelect, options are passed
                // through without the count check that validation applies.
                if (optionsValue != null && !optionsValue.isNull()) {
                    List<String> options = new ArrayList<>();
                    for (JsonValue option : optionsValue.asArray()) {
                        options.add(option.asString());
                    }
                    field.setOptions(options);
                }

                JsonValue isHiddenValue = fieldObj.get("isHidden");
                if (isHiddenValue != null && !isHiddenValue.isNull()) {
                    // isHidden and copyInstanceOnItemCopy are read with asBoolean, so when present
                    // they must be JSON true or false.
                    field.setIsHidden(isHiddenValue.asBoolean());
                }

                JsonValue copyOnCopyValue = fieldObj.get("copyInstanceOnItemCopy");
                if (copyOnCopyValue != null && !copyOnCopyValue.isNull()) {
                    field.setCopyInstanceOnItemCopy(copyOnCopyValue.asBoolean());
                }

                // Fields are sent in the same order as they appear in the input array.
                fields.add(field);
            }

            // 非表示フラグのデフォルト値
            Boolean hidden = (param.getHidden() != null) ? param.getHidden() : Boolean.FALSE;

            // テンプレートを作成
            MetadataTemplate template = client.createMetadataTemplate(
                    param.getTemplateKey(),
                    param.getDisplayName(),
                    fields,
                    hidden
            );

            // 結果を作成
            Result result = new Result();
            // The Result is filled from the template returned by the client, not from the
            // parameters, so scope is whatever the created template reports; the caller never
            // supplies a scope here.
            result.setTemplateKey(template.getTemplateKey());
            result.setDisplayName(template.getDisplayName());
            result.setScope(template.getScope());

            return result;

        } catch (BoxAPIException | BoxConfigurationException e) {
            // The message keeps the underlying exception's text after a fixed prefix, and the
            // cause is chained for stack traces.
            throw new RuntimeException("メタデータテンプレート作成エラー: " + e.getMessage(), e);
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

        // trim is used only for the emptiness test, so a whitespace-only key is rejected, but a
        // key with surrounding spaces is passed to the client unchanged.
        if (param.getTemplateKey() == null || param.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }

        if (param.getDisplayName() == null || param.getDisplayName().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートの表示名が指定されていません。");
        }

        // An empty or blank fieldsJson is rejected before parsing, so Json.parse only ever sees
        // non-blank text.
        if (param.getFieldsJson() == null || param.getFieldsJson().trim().isEmpty()) {
            throw new IllegalArgumentException("フィールド定義JSON（fieldsJson）が指定されていません。");
        }

        // JSONのバリデーション
        JsonArray fieldsArray;
        try {
            // ParseException covers malformed text, and UnsupportedOperationException covers valid
            // JSON that is not an array; for example "{}" parses but fails at asArray.
            fieldsArray = Json.parse(param.getFieldsJson()).asArray();
        } catch (final ParseException | UnsupportedOperationException e) {
            throw new IllegalArgumentException("fieldsJsonのJSON形式が不正です: " + e.getMessage(), e);
        }

        // An empty array "[]" is rejected, so a template is never created with zero fields.
        if (fieldsArray.isEmpty()) {
            throw new IllegalArgumentException("fieldsJsonにフィールド定義が1つ以上必要です。");
        }

        // 各フィールドのバリデーション
        for (JsonValue fieldValue : fieldsArray) {
            JsonObject fieldObj;
            try {
                // Elements that are not objects, such as [1] or ["a"], are rejected here so that
                // execute can call asObject without a check.
                fieldObj = fieldValue.asObject();
            } catch (final UnsupportedOperationException e) {
                throw new IllegalArgumentException("fieldsJsonの各要素はJSONオブジェクトである必要があります。");
            }

            // Only presence is checked; an empty string such as "type": "" passes this check.
            String type = fieldObj.getString("type", null);
            if (type == null) {
                throw new IllegalArgumentException("フィールドのtypeが指定されていません。");
            }

            String key = fieldObj.getString("key", null);
            if (key == null) {
                throw new IllegalArgumentException("フィールドのkeyが指定されていません。");
            }

            String displayName = fieldObj.getString("displayName", null);
            if (displayName == null) {
                throw new IllegalArgumentException("フィールドのdisplayNameが指定されていません。");
            }

            // enum/multiSelectタイプの場合はoptionsが必須
            if ("enum".equals(type) || "multiSelect".equals(type)) {
                JsonValue optionsValue = fieldObj.get("options");
                if (optionsValue == null || optionsValue.isNull()) {
                    throw new IllegalArgumentException(
                            "フィールドタイプが " + type + " の場合、optionsの指定が必須です。" +
                            "フィールドkey: " + fieldObj.getString("key", ""));
                }

                // options must be a JSON array with at least one element for these two types, so
                // "options": [] is rejected with the field key in the message.
                JsonArray optionsArray = optionsValue.asArray();
                if (optionsArray.isEmpty()) {
                    throw new IllegalArgumentException(
                            "フィールドタイプが " + type + " の場合、optionsに1つ以上の選択肢が必要です。" +
                            "フィールドkey: " + fieldObj.getString("key", ""));
                }
            }
        }
    }
}
