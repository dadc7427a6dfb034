/*
 * Runs as a logic-flow task that applies a list of edit operations to one Box metadata template
 * through the V10 client and returns the template's key, display name and scope. execute first
 * calls validateParameters, which parses operationsJson once to check its shape, then parses it
 * again to turn each JSON object into an UpdateMetadataTemplateRequestBody in array order.
 * convertToOpField is shared by both passes, so validation and building accept the same thirteen
 * op names. All operations go to the client in one updateMetadataTemplate call, and Result is
 * filled from the template the client returns rather than from the input.
 */
package org.example.box.ex.v10.logic.metadatatemplate;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.intra_mart.common.platform.log.Logger;
import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.metadatatemplate.metadata.UpdateMetadataTemplateTaskV10Metadata;
import org.example.box.v10.sdkgen.managers.metadatatemplates.UpdateMetadataTemplateRequestBody;
import org.example.box.v10.sdkgen.managers.metadatatemplates.UpdateMetadataTemplateRequestBodyOpField;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;
import org.example.box.v10.sdkgen.serialization.json.JsonManager;

/**
 * メタデータテンプレートを更新するタスク。
 *
 * Box V10 API のメタデータテンプレート更新機能を提供します。
 *
 */
@LogicFlowElement(id = "im_boxV10ExUpdateMetadataTemplate",
        category = BoxCategory.class,
        index = 3530)
public class UpdateMetadataTemplateTaskV10 extends AbstractBoxExTaskV10<UpdateMetadataTemplateTaskV10Metadata, UpdateMetadataTemplateTaskV10.Parameter, UpdateMetadataTemplateTaskV10.Result> {

    public static class Parameter {
        private String templateKey;
        private String scope;
        private String operationsJson;

        public String getOperationsJson() {
            return operationsJson;
        }

        public String getScope() {
            return scope;
        }

        public String getTemplateKey() {
            return templateKey;
        }

        @Required
        public void setOperationsJson(String operationsJson) {
            this.operationsJson = operationsJson;
        }

        @Required
        public void setScope(String scope) {
            this.scope = scope;
        }

        @Required
        public void setTemplateKey(String templateKey) {
            this.templateKey = templateKey;
        }
    }

    /**
     * Output of the task; execute fills all three fields from the MetadataTemplate returned by the
     * client, so scope here is the returned value rather than the one passed in.
     */
    public static class Result {
        private String templateKey;
        private String displayName;
        private String scope;

        public String getDisplayName() {
            return displayName;
        }

        public String getScope() {
            return scope;
        }

        public String getTemplateKey() {
            return templateKey;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public void setTemplateKey(String templateKey) {
            this.templateKey = templateKey;
        }
    }

    // ロガーを取得
    private static final Logger LOG = Logger.getLogger(UpdateMetadataTemplateTaskV10.class);

    /**
     * 初期化処理を実行します。
     *
     * @param context 処理実行時の実行に必要なコンテキスト
     */
    public UpdateMetadataTemplateTaskV10(ElementContext context) {
        // Only passes the context to the base class; the task keeps no instance state of its own
        // between calls.
        super(context);
    }

    /**
     * タスクを実行します。
     *
     * @param parameter フローに定義されたロジックタスクの入力パラメータ情報
     * @return フローに定義されたロジックタスクの出力パラメータ情報
     * @throws FlowExecutionException フロー実行中に継続不可能な問題が発生した場合
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(parameter);
        
        // Only BoxConfigurationException is caught below; parse, conversion and other runtime
        // exceptions from this block reach the caller unchanged.
        try {
            // Box API呼び出し準備
            BoxClientExV10 client = getClientExV10();
            // A null client stops the task before any JSON is built, with a RuntimeException that
            // points to the Box connection settings.
            if (client == null) {
                throw new RuntimeException("BoxClientExV10の取得に失敗しました。Box連携設定を確認してください。");
            }
            // Operations are collected in the same order as the JSON array and sent together, so
            // their order in operationsJson is the order handed to the client. Parsing again is
            // needed because validateParameters keeps its parsed array local.
            List<UpdateMetadataTemplateRequestBody> operationList = new ArrayList<>();
            // operationsJsonを解析
            JsonArray jsonArray = Json.parse(parameter.getOperationsJson()).asArray();
            for (JsonValue element : jsonArray) {
                // validateParameters has already checked that every element is an object with a
                // known op, so asObject and convertToOpField do not fail here for those reasons.
                JsonObject opObj = element.asObject();
                String opString = opObj.getString("op", null);
                UpdateMetadataTemplateRequestBodyOpField opField = convertToOpField(opString);
                // The op is fixed when the builder is created; the optional keys below are added
                // only when present.
                UpdateMetadataTemplateRequestBody.Builder operation = new UpdateMetadataTemplateRequestBody.Builder(opField);
                // fieldKey
                JsonValue fieldKeyVal = opObj.get("fieldKey");
                // A missing key and an explicit JSON null are treated alike and leave the builder
                // unset; a non-string value makes asString throw, since validation does not check
                // this key.
                if (fieldKeyVal != null && !fieldKeyVal.isNull()) {
                    operation.fieldKey(fieldKeyVal.asString());
                }
                // fieldKeys
                JsonValue fieldKeysVal = opObj.get("fieldKeys");
                if (fieldKeysVal != null && !fieldKeysVal.isNull()) {
                    List<String> fieldKeys = new ArrayList<>();
                    // Each array item must be a string; for example ["a","b"] becomes the list a,
                    // b, while an empty array still sets an empty list.
                    for (JsonValue v : fieldKeysVal.asArray()) {
                        fieldKeys.add(v.asString());
                    }
                    operation.fieldKeys(fieldKeys);
                }
                // enumOptionKey
                JsonValue enumOptionKeyVal = opObj.get("enumOptionKey");
                // Same rule as fieldKey: absent or null skips the setter.
                if (enumOptionKeyVal != null && !enumOptionKeyVal.isNull()) {
                    operation.enumOptionKey(enumOptionKeyVal.asString());
                }
                // enumOptionKeys
                JsonValue enumOptionKeysVal = opObj.get("enumOptionKeys");
                // Built like fieldKeys, keeping array order.
                if (enumOptionKeysVal != null && !enumOptionKeysVal.isNull()) {
                    List<String> enumOptionKeys = new ArrayList<>();
                    for (JsonValue v : enumOptionKeysVal.asArray()) {
                        enumOptionKeys.add(v.asString());
                    }
                    operation.enumOptionKeys(enumOptionKeys);
                }
                // multiSelectOptionKey
                JsonValue msOptionKeyVal = opObj.get("multiSelectOptionKey");
                if (msOptionKeyVal != null && !msOptionKeyVal.isNull()) {
                    operation.multiSelectOptionKey(msOptionKeyVal.asString());
                }
                // multiSelectOptionKeys
                JsonValue msOptionKeysVal = opObj.get("multiSelectOptionKeys");
                // Read exactly like enumOptionKeys; none of these key lists is checked against the
                // op, so keys that the op does not use are still set on the builder as given.
                if (msOptionKeysVal != null && !msOptionKeysVal.isNull()) {
                    List<String> msOptionKeys = new ArrayList<>();
                    for (JsonValue v : msOptionKeysVal.asArray()) {
                        msOptionKeys.add(v.asString());
                    }
                    operation.multiSelectOptionKeys(msOptionKeys);
                }
                // data
                JsonValue dataVal = opObj.get("data");
                if (dataVal != null && !dataVal.isNull()) {
                    // data must be a JSON object; an array or string here makes asObject throw,
                    // because validation does not inspect data.
                    JsonObject dataObj = dataVal.asObject();
                    Map<String, Object> dataMap = new HashMap<>();
                    // Members map by type: strings and booleans as they are, every number as a
                    // Double (3 becomes 3.0), nested objects and arrays as JSON that the SDK writes
                    // back as is (so options reach Box as an array), and null members are dropped.
                    // If a name appears twice, the later value wins in the map.
                    for (JsonObject.Member member : dataObj) {
                        JsonValue v = member.getValue();
                        if (v.isString()) dataMap.put(member.getName(), v.asString());
                        else if (v.isBoolean()) dataMap.put(member.getName(), v.asBoolean());
                        else if (v.isNumber()) dataMap.put(member.getName(), v.asDouble());
                        else if (!v.isNull()) dataMap.put(member.getName(), JsonManager.jsonToSerializedData(v.toString()));
                    }
                    // The map is set even when every member was null and dropped, so {"x":null}
                    // yields an empty data map.
                    operation.data(dataMap);
                    
                    // copyInstanceOnItemCopy問題対応 - V4では利用可能だったが、V10では非推奨
                    if (dataMap.containsKey("copyInstanceOnItemCopy")) {
                        // The key is only logged as a warning; it stays in dataMap and is sent
                        // with the operation.
                        LOG.warn("copyInstanceOnItemCopyの設定はV10では非推奨です。V4では利用可能でしたが、V10での動作は保証されません。");
                    }
                }
                operationList.add(operation.build());
            }
            // Box APIを使用してメタデータテンプレートを更新
            MetadataTemplate template = client.updateMetadataTemplate(
                    parameter.getScope(),
                    parameter.getTemplateKey(),
                    operationList
            );
            // 結果を構築
            Result result = new Result();
            result.setTemplateKey(template.getTemplateKey());
            result.setDisplayName(template.getDisplayName());
            result.setScope(template.getScope());
            return result;
        } catch (BoxConfigurationException e) {
            // BoxConfigurationException from the calls inside the try is rewrapped as an unchecked
            // RuntimeException with the original message appended and the cause kept.
            throw new RuntimeException("メタデータテンプレート更新エラー: " + e.getMessage(), e);
        }
    }

    /**
     * 文字列の操作タイプをUpdateMetadataTemplateRequestBodyOpFieldに変換します。
     *
     * @param opString 操作タイプの文字列
     * @return 対応するUpdateMetadataTemplateRequestBodyOpField
     */
    private UpdateMetadataTemplateRequestBodyOpField convertToOpField(String opString) {
        // Matching is exact and case-sensitive: "addField" maps to ADDFIELD, but "AddField" or "
        // addField" falls to default. A null opString would make the switch throw
        // NullPointerException, which execute never reaches because validateParameters rejects a
        // missing op first.
        switch (opString) {
            case "addField":
                return UpdateMetadataTemplateRequestBodyOpField.ADDFIELD;
            case "editField":
                return UpdateMetadataTemplateRequestBodyOpField.EDITFIELD;
            case "removeField":
                return UpdateMetadataTemplateRequestBodyOpField.REMOVEFIELD;
            case "addEnumOption":
                return UpdateMetadataTemplateRequestBodyOpField.ADDENUMOPTION;
            case "editEnumOption":
                return UpdateMetadataTemplateRequestBodyOpField.EDITENUMOPTION;
            case "removeEnumOption":
                return UpdateMetadataTemplateRequestBodyOpField.REMOVEENUMOPTION;
            case "reorderFields":
                return UpdateMetadataTemplateRequestBodyOpField.REORDERFIELDS;
            case "reorderEnumOptions":
                return UpdateMetadataTemplateRequestBodyOpField.REORDERENUMOPTIONS;
            case "editTemplate":
                return UpdateMetadataTemplateRequestBodyOpField.EDITTEMPLATE;
            case "addMultiSelectOption":
                return UpdateMetadataTemplateRequestBodyOpField.ADDMULTISELECTOPTION;
            case "editMultiSelectOption":
                return UpdateMetadataTemplateRequestBodyOpField.EDITMULTISELECTOPTION;
            case "removeMultiSelectOption":
                return UpdateMetadataTemplateRequestBodyOpField.REMOVEMULTISELECTOPTION;
            case "reorderMultiSelectOptions":
                return UpdateMetadataTemplateRequestBodyOpField.REORDERMULTISELECTOPTIONS;
            default:
                // The message names the rejected value so the flow log shows which op was wrong.
                throw new IllegalArgumentException("不正な操作タイプです: " + opString);
        }
    }

    /**
     * パラメータのバリデーションを実行します。
     *
     * @param parameter バリデーション対象のパラメータ
     * @throws IllegalArgumentException パラメータが不正な場合
     */
    private void validateParameters(Parameter parameter) {
        // Checks run in order and stop at the first failure, each as IllegalArgumentException;
        // nothing here calls Box.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // テンプレートキー必須バリデーション
        if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
            // Blank means empty after trim, so "  " is rejected; a non-blank key with spaces
            // around it passes and is sent untrimmed.
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }

        // スコープ必須バリデーション
        if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }

        // スコープ値バリデーション
        String scope = parameter.getScope();
        // Compared without trimming or case folding, so "global" passes but " global" or
        // "Enterprise" is rejected here even though they passed the blank check.
        if (!"enterprise".equals(scope) && !"global".equals(scope)) {
            throw new IllegalArgumentException("スコープは 'enterprise' または 'global' を指定してください: " + scope);
        }

        // 操作JSON必須バリデーション
        if (parameter.getOperationsJson() == null || parameter.getOperationsJson().trim().isEmpty()) {
            throw new IllegalArgumentException("更新操作JSON（operationsJson）が指定されていません。");
        }

        // 操作JSON形式バリデーション
        JsonArray jsonArray;
        // ParseException covers text that is not JSON, and UnsupportedOperationException covers
        // valid JSON that is not an array, such as {"op":"addField"}.
        try {
            jsonArray = Json.parse(parameter.getOperationsJson()).asArray();
        } catch (ParseException | UnsupportedOperationException e) {
            throw new IllegalArgumentException("operationsJsonのJSON形式が不正です: " + e.getMessage(), e);
        }
        
        // An empty array [] is refused here, so execute never sends an update with no operations.
        if (jsonArray.isEmpty()) {
            throw new IllegalArgumentException("operationsJsonに操作が1つ以上必要です。");
        }
        
        // 各操作の必須パラメータチェック
        for (JsonValue element : jsonArray) {
            JsonObject opObj;
            try {
                // A non-object element such as a bare string "addField" makes asObject throw,
                // which is turned into an argument error.
                opObj = element.asObject();
            } catch (UnsupportedOperationException e) {
                throw new IllegalArgumentException("operationsJsonの各要素はJSONオブジェクトである必要があります。");
            }
            
            // getString returns the default null only when op is absent; an op that is present but
            // not a string makes asString throw, and that exception is not caught here.
            String opString = opObj.getString("op", null);
            if (opString == null) {
                throw new IllegalArgumentException("操作タイプ（op）が指定されていません。");
            }
            
            // 操作タイプの有効性チェック
            try {
                // The returned value is discarded; the call only proves the name is known, and the
                // rethrow keeps the original exception as its cause.
                convertToOpField(opString);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("不正な操作タイプです: " + opString, e);
            }
        }
    }
}
