/*
 * Adds or sets template metadata on a Box file from a logic-flow task and returns the stored
 * values as JSON. execute first runs validateParameters, which rejects blank fields, any scope
 * other than enterprise or global, and JSON that is not a non-empty object whose keys all start
 * with "/". It then turns each JSON member into a Metadata entry and sends it through the extended
 * client with the file ID, template key and scope. Finally it copies the returned property paths
 * back into a JSON string.
 */
package org.example.box.ex.v4.logic.filemetadata;

import com.box.sdk.Metadata;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;

import java.util.Iterator;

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
import org.example.box.ex.v4.logic.filemetadata.metadata.SetFileMetadataWithTemplateTaskMetadata;

/**
 * ファイルメタデータ設定（テンプレート指定）
 * <p>
 * Box IDで指定したファイルに対して、指定したテンプレートのメタデータを追加または設定します。
 * </p>
 */
@LogicFlowElement(id = "im_boxV4ExSetFileMetadataWithTemplate", category = BoxCategory.class, index = 1320)
public class SetFileMetadataWithTemplateTask extends AbstractBoxExTask<SetFileMetadataWithTemplateTaskMetadata, SetFileMetadataWithTemplateTask.Parameter, SetFileMetadataWithTemplateTask.Result> {

    /**
     * パラメータ
     */
    public static class Parameter {
        /**
         * Box ID of the target file, passed as-is to the client after the non-blank check.
         */
        private String fileId;
        /**
         * Template key, checked only for being non-blank before it reaches the client.
         */
        private String templateKey;
        /**
         * Must equal "enterprise" or "global" exactly and case-sensitively, so "Enterprise" or "
         * global" fails validation.
         */
        private String scope;
        /**
         * JSON object text mapping metadata paths such as "/status" to values; it is parsed once
         * in validation and again in execute.
         */
        private String metadataJson;

        public String getFileId() { return fileId; }
        /**
         * Besides this annotation, validateParameters rejects null or whitespace-only values for
         * every parameter.
         */
        @Required
        public void setFileId(String v) { this.fileId = v; }

        public String getTemplateKey() { return templateKey; }
        @Required
        public void setTemplateKey(String v) { this.templateKey = v; }

        public String getScope() { return scope; }
        @Required
        public void setScope(String v) { this.scope = v; }

        public String getMetadataJson() { return metadataJson; }
        @Required
        public void setMetadataJson(String v) { this.metadataJson = v; }
    }

    /**
     * 結果
     */
    public static class Result {
        /**
         * JSON object text built from the paths and values the client returns after the update;
         * paths whose value is null are left out.
         */
        private String metadataJson;

        public String getMetadataJson() { return metadataJson; }
        public void setMetadataJson(String v) { this.metadataJson = v; }
    }

    /**
     * Logger used only to warn about returned paths whose value is null.
     */
    private static final Log LOG = LogFactory.getLog(SetFileMetadataWithTemplateTask.class);

    /**
     * コンストラクタ
     * @param elementContext ElementContext
     */
    public SetFileMetadataWithTemplateTask(ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * タスクを実行します。
     * @param param 入力パラメータ
     * @return 設定後のメタデータ
     * @throws FlowExecutionException 中断例外
     */
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();
            // A null client ends the task with a RuntimeException asking the caller to check the
            // Box link settings, before any metadata is built.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // JSONからMetadataオブジェクトを構築
            Metadata metadata = new Metadata();
            // This parse cannot fail here, because validateParameters already parsed the same
            // string into an object.
            JsonObject jsonObj = Json.parse(param.getMetadataJson()).asObject();
            // Each member becomes one entry, in member order; for example {"/amount": 12, "/flag":
            // true, "/tags": ["a"]} yields 12.0 as a double, "true" as a string, and the text
            // ["a"] as a string.
            for (JsonObject.Member member : jsonObj) {
                String key = member.getName();
                JsonValue value = member.getValue();
                if (value.isString()) {
                    metadata.add(key, value.asString());
                } else if (value.isNumber()) {
                    // 数値はdouble型として設定
                    metadata.add(key, value.asDouble());
                } else if (value.isBoolean()) {
                    // ブール値はString型として設定
                    metadata.add(key, String.valueOf(value.asBoolean()));
                } else if (!value.isNull()) {
                    // Arrays and objects are stored as their compact JSON text, while JSON null
                    // members fall through every branch and add nothing to the request.
                    metadata.add(key, value.toString());
                }
            }

            // メタデータ設定実行
            Metadata result = client.setMetadataExById(param.getFileId(), param.getTemplateKey(), param.getScope(), metadata);

            // 結果変換
            Result res = new Result();
            JsonObject resultObj = new JsonObject();
            // Walks the property paths of the returned Metadata, so the result reflects what the
            // client returned rather than only the input keys.
            for (String path : result.getPropertyPaths()) {
                JsonValue value = result.getValue(path);
                if (value != null) {
                    resultObj.add(path, value);
                } else {
                    LOG.warn("メタデータの値がnullです。パス: " + path);
                }
            }
            // The result keys are the property paths exactly as the returned Metadata reports
            // them.
            res.setMetadataJson(resultObj.toString());
            return res;

        } catch (BoxConfigurationException e) {
            // Configuration errors are rethrown unchecked with the original as cause, prefixed
            // with a fixed message.
            throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータバリデーション
     */
    private void validateParameters(Parameter param) {
        // Checks run in order and the first failure throws, so only one problem is reported per
        // call.
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        if (param.getTemplateKey() == null || param.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }
        if (param.getScope() == null || param.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }
        // This is an exact comparison after the blank check, so surrounding spaces are not trimmed
        // away for this test.
        if (!"enterprise".equals(param.getScope()) && !"global".equals(param.getScope())) {
            throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: " + param.getScope());
        }
        if (param.getMetadataJson() == null || param.getMetadataJson().trim().isEmpty()) {
            throw new IllegalArgumentException("メタデータJSON（metadataJson）が指定されていません。");
        }
        // JSON形式のバリデーション
        JsonObject jsonObj;
        try {
            // ParseException covers malformed text, and UnsupportedOperationException comes from
            // asObject when the top level is an array, string or other non-object.
            jsonObj = Json.parse(param.getMetadataJson()).asObject();
        } catch (ParseException | UnsupportedOperationException e) {
            throw new IllegalArgumentException("metadataJsonのJSON形式が不正です: " + e.getMessage(), e);
        }
        // An empty object {} is rejected, so at least one entry always reaches the client.
        if (jsonObj.isEmpty()) {
            throw new IllegalArgumentException("metadataJsonにキーが1つ以上必要です。");
        }
        // メタデータキーの形式バリデーション
        for (JsonObject.Member member : jsonObj) {
            // Each key must be a path: "/status" passes, while "status" is rejected with the key
            // named in the message.
            if (!member.getName().startsWith("/")) {
                throw new IllegalArgumentException("メタデータキーは \"/\" で始まる必要があります: " + member.getName());
            }
        }
    }
}
