/*
 * Writes a metadata instance for a given template and scope to one file from a JSON object
 * supplied by the flow, and returns the client's reply as JSON. validateParameters checks the file
 * ID, template key and scope in that order, limits the scope to "enterprise" or "global", and
 * confirms that the JSON is an object whose keys all start with "/". execute then parses the JSON
 * again, strips one leading "/" from each key and builds a MetadataFull from the converted values.
 * It turns the returned extra data back into JSON with "/" restored on each key.
 */
package org.example.box.ex.v10.logic.filemetadata;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;

import java.util.HashMap;
import java.util.Map;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.filemetadata.metadata.SetFileMetadataWithTemplateTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * テンプレート指定タイプのファイルメタデータを設定するロジックエレメント（V10拡張版）
 */
@LogicFlowElement(
    id = "im_boxV10ExSetFileMetadataWithTemplate",
    category = BoxCategory.class,
    index = 3020
)
public class SetFileMetadataWithTemplateTaskV10 extends AbstractBoxExTaskV10<SetFileMetadataWithTemplateTaskV10Metadata, SetFileMetadataWithTemplateTaskV10.Parameter, SetFileMetadataWithTemplateTaskV10.Result> {
    
    public static class Parameter {
        private String fileId;
        private String templateKey;
        private String scope;
        /**
         * JSON object text whose keys each start with "/", for example {"/status":"done"}. The "/"
         * is removed before sending and added back in the result.
         */
        private String metadataJson;
        
        public String getFileId() {
            return fileId;
        }
        
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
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
    
    public static class Result {
        /**
         * Serialized JSON object built from the returned extra data. It is "{}" when that data is
         * null or holds no supported value.
         */
        private String metadataJson;
        
        public String getMetadataJson() {
            return metadataJson;
        }
        
        public void setMetadataJson(String metadataJson) {
            this.metadataJson = metadataJson;
        }
    }
    
    public SetFileMetadataWithTemplateTaskV10(ElementContext context) {
        super(context);
    }
    
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        validateParameters(parameter);
        
        try {
            // Box SDKクライアントを取得（V10拡張版）
            BoxClientExV10 client = getClientExV10();
            
            // メタデータJSONをMapに変換
            Map<String, Object> extraDataMap = new HashMap<>();
            // Parsing again here cannot throw, since validateParameters already parsed the same
            // string as an object.
            JsonObject jsonObject = Json.parse(parameter.getMetadataJson()).asObject();
            
            for (JsonObject.Member member : jsonObject) {
                // Keys are not checked for uniqueness, so if the JSON repeats "/status", the
                // HashMap keeps the last value. Only one "/" is stripped, so "//x" becomes "/x"
                // and "/" alone becomes the empty key.
                String key = member.getName();
                JsonValue value = member.getValue();
                
                // キー先頭の"/"を除去
                String cleanKey = key.startsWith("/") ? key.substring(1) : key;
                
                // Values are converted by JSON type. Strings and booleans are kept, every number
                // becomes a Double (so 3 is sent as 3.0), null members are left out, and arrays or
                // objects are stored as their JSON text.
                if (value.isString()) {
                    extraDataMap.put(cleanKey, value.asString());
                } else if (value.isNumber()) {
                    extraDataMap.put(cleanKey, value.asDouble());
                } else if (value.isBoolean()) {
                    extraDataMap.put(cleanKey, value.asBoolean());
                } else if (!value.isNull()) {
                    // A nested value such as {"a":1} is therefore sent as the string "{\"a\":1}"
                    // rather than as a structure.
                    extraDataMap.put(cleanKey, value.toString());
                }
            }
            
            // MetadataFullを構築
            MetadataFull.Builder builder = new MetadataFull.Builder();
            builder.extraData(extraDataMap);
            MetadataFull metadata = builder.build();
            
            // ファイルメタデータを設定
            MetadataFull setResult = client.setMetadataExById(
                parameter.getFileId(),
                parameter.getTemplateKey(),
                parameter.getScope(),
                metadata
            );
            
            // 結果を変換
            Result result = new Result();
            
            // MetadataFullのextraDataをJSON文字列に変換
            JsonObject resultJson = new JsonObject();
            // A null reply map yields "{}". Entries that are not a String, Number or Boolean are
            // skipped, so nested values returned by the client do not appear in the result.
            if (setResult.getExtraData() != null) {
                for (Map.Entry<String, Object> entry : setResult.getExtraData().entrySet()) {
                    Object val = entry.getValue();
                    if (val instanceof String) {
                        resultJson.add("/" + entry.getKey(), (String) val);
                    } else if (val instanceof Number) {
                        resultJson.add("/" + entry.getKey(), ((Number) val).doubleValue());
                    } else if (val instanceof Boolean) {
                        resultJson.add("/" + entry.getKey(), ((Boolean) val).booleanValue());
                    }
                }
            }
            result.setMetadataJson(resultJson.toString());
            
            return result;
            
        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped, with the original kept as the cause.
            // Other unchecked exceptions propagate unchanged.
            throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
        }
    }
    
    /**
     * パラメータの検証
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        
        if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }
        
        if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }
        
        // スコープの検証
        if (!"enterprise".equals(parameter.getScope()) && !"global".equals(parameter.getScope())) {
            // Reached for any scope that is not exactly "enterprise" or "global". The comparison
            // is case-sensitive and untrimmed, so "Global" and " global" both end up here.
            throw new IllegalArgumentException(
                "スコープは \"enterprise\" または \"global\" を指定してください: " + parameter.getScope());
        }
        
        // The JSON checks come after the scope checks, so when several inputs are bad, only the
        // first failure in this order is reported.
        if (parameter.getMetadataJson() == null || parameter.getMetadataJson().trim().isEmpty()) {
            throw new IllegalArgumentException("メタデータJSONが指定されていません。");
        }
        
        // メタデータJSONの検証
        try {
            // An empty object {} passes, and execute then sends an empty extra-data map.
            JsonObject jsonObject = Json.parse(parameter.getMetadataJson()).asObject();
            // メタデータキーの形式を検証
            for (JsonObject.Member member : jsonObject) {
                String key = member.getName();
                // An IllegalArgumentException thrown here is not one of the types caught below, so
                // it leaves the method with its own message.
                if (key == null || !key.startsWith("/")) {
                    // テンプレートタイプのメタデータではキーは必ず"/"で始まる
                    throw new IllegalArgumentException(
                        "メタデータキーは \"/\" で始まる必要があります: " + key);
                }
            }
        } catch (ParseException | UnsupportedOperationException e) {
            // Malformed text raises ParseException, and valid JSON that is not an object, such as
            // [1] or "x", raises UnsupportedOperationException from asObject. Both become an
            // IllegalArgumentException that keeps the cause.
            throw new IllegalArgumentException("メタデータJSONの形式が不正です: " + e.getMessage(), e);
        }
    }
}
