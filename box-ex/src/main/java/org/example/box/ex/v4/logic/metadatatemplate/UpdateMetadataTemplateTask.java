/*
 * Updates an existing metadata template as a logic-flow element. execute first calls
 * validateParameters, then parses the operations JSON array into field operations, sends them with
 * the scope and template key through the extended client, and copies the returned template's key,
 * display name and scope into a Result. validateParameters parses the same JSON on its own, so the
 * unguarded parse in execute runs on text already known to be a non-empty array of objects, each
 * with a valid op. Box API and configuration failures are wrapped in a RuntimeException.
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
import org.example.box.ex.v4.logic.metadatatemplate.metadata.UpdateMetadataTemplateTaskMetadata;

/**
 * Task to update an existing metadata template.
 */
@LogicFlowElement(id = "im_boxV4ExUpdateMetadataTemplate", category = BoxCategory.class, index = 1830)
public class UpdateMetadataTemplateTask extends AbstractBoxExTask<UpdateMetadataTemplateTaskMetadata,
        UpdateMetadataTemplateTask.Parameter, UpdateMetadataTemplateTask.Result> {

    public static class Parameter {
        private String templateKey;
        private String scope;
        /**
         * JSON array text with one object per operation. Each object needs an op string, and may
         * also carry fieldKey, fieldKeys, enumOptionKey, enumOptionKeys, multiSelectOptionKey,
         * multiSelectOptionKeys and a data object.
         */
        private String operationsJson;

        public String getTemplateKey() { return templateKey; }

        public String getScope() { return scope; }

        public String getOperationsJson() { return operationsJson; }

        @Required
        public void setTemplateKey(String templateKey) { this.templateKey = templateKey; }

        @Required
        public void setScope(String scope) { this.scope = scope; }

        @Required
        public void setOperationsJson(String operationsJson) {
            this.operationsJson = operationsJson;
        }
    }

    /**
     * Output bean holding the key, display name and scope as read back from the template returned
     * by the update call, not as sent in Parameter.
     */
    public static class Result {
        private String templateKey;
        private String displayName;
        private String scope;

        public String getTemplateKey() {
            return templateKey;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getScope() {
            return scope;
        }

        public void setTemplateKey(String templateKey) {
            this.templateKey = templateKey;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }
    }

    public UpdateMetadataTemplateTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Must run first, because it ensures the parse below yields a non-empty array of objects
        // whose op names an Operation constant; without it, asArray, asObject and valueOf here
        // could throw for those reasons.
        validateParameters(parameter);

        try {
            BoxClientEx client = getClientEx();
            // The RuntimeException thrown for a null client is not caught below, since that catch
            // handles only BoxAPIException and BoxConfigurationException.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            List<MetadataTemplate.FieldOperation> operationList = new ArrayList<>();
            // Parsed a second time, because the array built in validateParameters is not kept.
            JsonArray jsonArray = Json.parse(parameter.getOperationsJson()).asArray();

            for (JsonValue element : jsonArray) {
                JsonObject opObj = element.asObject();
                MetadataTemplate.FieldOperation operation = new MetadataTemplate.FieldOperation();

                // With a null default, getString returns null only when op is absent, and
                // validation has already rejected that case.
                operation.setOp(MetadataTemplate.Operation.valueOf(opObj.getString("op", null)));

                // Each optional key is copied only when it is present and not JSON null, so
                // "fieldKey": null is treated the same as leaving the key out.
                JsonValue fieldKeyVal = opObj.get("fieldKey");
                if (fieldKeyVal != null && !fieldKeyVal.isNull()) {
                    operation.setFieldKey(fieldKeyVal.asString());
                }

                // The list-valued keys must be arrays of strings; otherwise asArray or asString
                // throws UnsupportedOperationException, which nothing in this method catches.
                JsonValue fieldKeysVal = opObj.get("fieldKeys");
                if (fieldKeysVal != null && !fieldKeysVal.isNull()) {
                    List<String> fieldKeys = new ArrayList<>();
                    for (JsonValue v : fieldKeysVal.asArray()) {
                        fieldKeys.add(v.asString());
                    }
                    operation.setFieldKeys(fieldKeys);
                }

                JsonValue enumOptionKeyVal = opObj.get("enumOptionKey");
                if (enumOptionKeyVal != null && !enumOptionKeyVal.isNull()) {
                    operation.setEnumOptionKey(enumOptionKeyVal.asString());
                }

                JsonValue enumOptionKeysVal = opObj.get("enumOptionKeys");
                if (enumOptionKeysVal != null && !enumOptionKeysVal.isNull()) {
                    List<String> enumOptionKeys = new ArrayList<>();
                    for (JsonValue v : enumOptionKeysVal.asArray()) {
                        enumOptionKeys.add(v.asString());
                    }
                    operation.setEnumOptionKeys(enumOptionKeys);
                }

                JsonValue msOptionKeyVal = opObj.get("multiSelectOptionKey");
                if (msOptionKeyVal != null && !msOptionKeyVal.isNull()) {
                    operation.setMultiSelectOptionKey(msOptionKeyVal.asString());
                }

                JsonValue msOptionKeysVal = opObj.get("multiSelectOptionKeys");
                if (msOptionKeysVal != null && !msOptionKeysVal.isNull()) {
                    List<String> msOptionKeys = new ArrayList<>();
                    for (JsonValue v : msOptionKeysVal.asArray()) {
                        msOptionKeys.add(v.asString());
                    }
                    operation.setMultiSelectOptionKeys(msOptionKeys);
                }

                // data becomes the Field payload of the operation, and each of its properties
                // follows the same presence rule.
                JsonValue dataVal = opObj.get("data");
                if (dataVal != null && !dataVal.isNull()) {
                    JsonObject dataObj = dataVal.asObject();
                    MetadataTemplate.Field field = new MetadataTemplate.Field();

                    JsonValue typeVal = dataObj.get("type");
                    if (typeVal != null && !typeVal.isNull()) {
                        field.setType(typeVal.asString());
                    }

                    JsonValue keyVal = dataObj.get("key");
                    if (keyVal != null && !keyVal.isNull()) {
                        field.setKey(keyVal.asString());
                    }

                    JsonValue displayNameVal = dataObj.get("displayName");
                    if (displayNameVal != null && !displayNameVal.isNull()) {
                        field.setDisplayName(displayNameVal.asString());
                    }

                    JsonValue descVal = dataObj.get("description");
                    if (descVal != null && !descVal.isNull()) {
                        field.setDescription(descVal.asString());
                    }

                    JsonValue optionsVal = dataObj.get("options");
                    if (optionsVal != null && !optionsVal.isNull()) {
                        List<String> options = new ArrayList<>();
                        for (JsonValue opt : optionsVal.asArray()) {
                            options.add(opt.asString());
                        }
                        field.setOptions(options);
                    }

                    // isHidden and copyInstanceOnItemCopy must be JSON booleans; a value such as
                    // "true" as a string makes asBoolean throw.
                    JsonValue isHiddenVal = dataObj.get("isHidden");
                    if (isHiddenVal != null && !isHiddenVal.isNull()) {
                        field.setIsHidden(isHiddenVal.asBoolean());
                    }

                    JsonValue copyVal = dataObj.get("copyInstanceOnItemCopy");
                    if (copyVal != null && !copyVal.isNull()) {
                        field.setCopyInstanceOnItemCopy(copyVal.asBoolean());
                    }

                    operation.setData(field);
                }

                // Operations keep the order of the JSON array, and the list is sent in that order.
                operationList.add(operation);
            }

            MetadataTemplate template = client.updateMetadataTemplate(
                    parameter.getScope(),
                    parameter.getTemplateKey(),
                    operationList
            );

            // The Result is filled from the returned template, so it shows the server's values
            // after the update.
            Result result = new Result();
            result.setTemplateKey(template.getTemplateKey());
            result.setDisplayName(template.getDisplayName());
            result.setScope(template.getScope());

            return result;

        } catch (BoxAPIException | BoxConfigurationException e) {
            // Keeps the original exception as the cause. Parsing errors in the loop above are
            // runtime exceptions and pass through without this message.
            throw new RuntimeException("メタデータテンプレート更新エラー: " + e.getMessage(), e);
        }
    }

    /**
     * Checks in this order: the parameter is non-null, the template key is non-blank, the scope is
     * exactly enterprise or global, and operationsJson is non-blank and parses to a non-empty
     * array of objects, each with a valid op. Only op is checked in each element; the other keys
     * are left to execute.
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }

        if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }

        String scope = parameter.getScope();
        // The match is exact and case-sensitive. " enterprise" passes the trimmed blank check
        // above but fails here, and so does "Enterprise".
        if (!"enterprise".equals(scope) && !"global".equals(scope)) {
            throw new IllegalArgumentException(
                "スコープは 'enterprise' または 'global' を指定してください: " + scope);
        }

        if (parameter.getOperationsJson() == null || parameter.getOperationsJson().trim().isEmpty()) {
            throw new IllegalArgumentException("更新操作JSON（operationsJson）が指定されていません。");
        }

        JsonArray jsonArray;
        try {
            jsonArray = Json.parse(parameter.getOperationsJson()).asArray();
        } catch (ParseException | UnsupportedOperationException e) {
            throw new IllegalArgumentException("operationsJsonのJSON形式が不正です: " + e.getMessage(), e);
        }

        // An empty array such as [] is rejected, so an update with no operations is never sent.
        if (jsonArray.isEmpty()) {
            throw new IllegalArgumentException("operationsJsonに操作が1つ以上必要です。");
        }

        for (JsonValue element : jsonArray) {
            JsonObject opObj;
            try {
                opObj = element.asObject();
            } catch (UnsupportedOperationException e) {
                throw new IllegalArgumentException("operationsJsonの各要素はJSONオブジェクトである必要があります。");
            }

            // A non-string op, such as 1, makes getString throw UnsupportedOperationException, and
            // that exception is not turned into a message here.
            String opString = opObj.getString("op", null);
            if (opString == null) {
                throw new IllegalArgumentException("操作タイプ（op）が指定されていません。");
            }

            try {
                // valueOf needs the exact constant name, case included. Its
                // IllegalArgumentException is rethrown with the rejected value in the message.
                MetadataTemplate.Operation.valueOf(opString);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("不正な操作タイプです: " + opString, e);
            }
        }
    }
}
