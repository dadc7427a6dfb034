/*
 * Implements a logic-flow task that writes Box metadata onto a folder under a given template key
 * and scope, then returns what Box stored as JSON. execute first runs validateParameters, which
 * parses the input JSON once to check its shape. It then parses the string again to turn each
 * member into a Metadata entry, hands that to the client, and flattens the returned Metadata back
 * into a JSON string. Parameter carries the four required inputs, and Result carries the output
 * string.
 */
package org.example.box.ex.v4.logic.foldermetadata;

import com.box.sdk.Metadata;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.foldermetadata.metadata.SetFolderMetadataWithTemplateTaskMetadata;

@LogicFlowElement(id = "im_boxV4ExSetFolderMetadataWithTemplate", category = BoxCategory.class, index = 1620)
public class SetFolderMetadataWithTemplateTask
        extends AbstractBoxExTask<SetFolderMetadataWithTemplateTaskMetadata, SetFolderMetadataWithTemplateTask.Parameter, SetFolderMetadataWithTemplateTask.Result> {
    /**
     * Used only to warn when the Box response holds a path whose value is null.
     */
    private static final Log LOG = LogFactory.getLog(SetFolderMetadataWithTemplateTask.class);

    public SetFolderMetadataWithTemplateTask(ElementContext elementContext) {
        super(elementContext);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // Validation runs before the client is fetched, so bad input fails with
        // IllegalArgumentException without any Box call.
        validateParameters(param);
        try {
            BoxClientEx client = getClientEx();
            // A null client means no Box connection could be obtained; the task stops with an
            // unchecked exception instead of returning an empty result.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            Metadata metadata = new Metadata();

            // asObject cannot fail here because validateParameters already parsed this same string
            // and rejected anything but an object whose keys start with "/".
            JsonObject json = Json.parse(param.getMetadataJson()).asObject();
            for (JsonObject.Member member : json) {
                String key = member.getName();
                JsonValue value = member.getValue();

                // Strings pass through, numbers become doubles, booleans become "true" or "false",
                // null members are dropped, and arrays or objects are sent as their JSON text;
                // e.g. {"/amount": 5, "/done": true, "/note": null} yields /amount = 5.0, /done =
                // "true" and no /note entry.
                if (value.isString()) {
                    metadata.add(key, value.asString());
                } else if (value.isNumber()) {
                    metadata.add(key, value.asDouble());
                } else if (value.isBoolean()) {
                    metadata.add(key, String.valueOf(value.asBoolean()));
                } else if (!value.isNull()) {
                    // 複雑な型の場合
                    metadata.add(key, value.toString());
                }
            }

            // メタデータ設定（フォルダID, テンプレートキー, スコープを個別指定）
            Metadata resultMetadata = client.setFolderMetadataExById(
                    param.getFolderId(), param.getTemplateKey(), param.getScope(), metadata);

            // The metadata returned by the client, not the input, is what gets reported back, so
            // the result reflects the values as Box stored them.
            Result result = new Result();

            // メタデータを直接JSONとして取得
            JsonObject resultJson = new JsonObject();

            // Each property path of the returned metadata becomes a top-level key of the result
            // object; a path whose value is null is logged and left out rather than written as
            // JSON null.
            for (String key : resultMetadata.getPropertyPaths()) {
                JsonValue value = resultMetadata.getValue(key);
                if (value != null) {
                    resultJson.add(key, value);
                } else {
                    LOG.warn("メタデータの値がnullです。パス: " + key);
                }
            }

            result.setMetadataJson(resultJson.toString());
            return result;
        } catch (BoxConfigurationException e) {
            // Configuration errors are rethrown unchecked with the cause kept; other runtime
            // exceptions, including the null-client one above, pass through unchanged.
            throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
        }
    }

    /**
     * Blank strings count as missing, and scope must equal "enterprise" or "global" exactly,
     * case-sensitive and untrimmed, so " global" fails; every failure is an
     * IllegalArgumentException.
     */
    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        if (param.getTemplateKey() == null || param.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }
        if (param.getScope() == null || param.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }
        if (!"enterprise".equals(param.getScope()) && !"global".equals(param.getScope())) {
            throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: " + param.getScope());
        }
        if (param.getMetadataJson() == null || param.getMetadataJson().trim().isEmpty()) {
            throw new IllegalArgumentException("メタデータJSONが指定されていません。");
        }

        // JSONの検証（各キーが "/" で始まるかチェック）
        try {
            JsonObject metadataObj = Json.parse(param.getMetadataJson()).asObject();
            for (JsonObject.Member member : metadataObj) {
                String key = member.getName();

                // Keys are metadata paths; an empty object has no members and passes, so "{}"
                // leads to an update with no entries.
                if (key == null || !key.startsWith("/")) {
                    throw new IllegalArgumentException("メタデータキーは \"/\" で始まる必要があります: " + key);
                }
            }
        } catch (ParseException | UnsupportedOperationException e) {
            // ParseException covers malformed text; UnsupportedOperationException arises when the
            // text parses to a non-object, such as an array, and asObject rejects it.
            throw new IllegalArgumentException("メタデータJSONの形式が不正です: " + e.getMessage(), e);
        }
    }

    public static class Parameter {
        private String folderId;
        private String templateKey;
        private String scope;
        private String metadataJson;

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getTemplateKey() {
            return templateKey;
        }

        @Required
        public void setTemplateKey(String templateKey) {
            this.templateKey = templateKey;
        }

        public String getScope() {
            return scope;
        }

        @Required
        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getMetadataJson() {
            return metadataJson;
        }

        @Required
        public void setMetadataJson(String metadataJson) {
            this.metadataJson = metadataJson;
        }
    }

    /**
     * Flow output holding the stored metadata as one JSON object string.
     */
    public static class Result {
        private String metadataJson;

        public String getMetadataJson() {
            return metadataJson;
        }

        public void setMetadataJson(String metadataJson) {
            this.metadataJson = metadataJson;
        }
    }
}
