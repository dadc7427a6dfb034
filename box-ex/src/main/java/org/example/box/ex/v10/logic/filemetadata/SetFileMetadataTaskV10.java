/*
 * Writes metadata to one file from a JSON object supplied by the flow, and returns what the client
 * reports back in the same JSON form. validateParameters parses the JSON to check that it is an
 * object whose keys all start with "/". execute parses it again, strips one leading "/" from each
 * key and converts the values into a map, which it sends as the extra data of a MetadataFull. The
 * returned extra data is turned back into JSON with "/" prefixed to every key, the same shape the
 * get tasks produce.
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
import org.example.box.ex.v10.logic.filemetadata.metadata.SetFileMetadataTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * ファイルにメタデータを関連付けるタスク
 */
@LogicFlowElement(
    id = "im_boxV10ExSetFileMetadata",
    category = BoxCategory.class,
    index = 3010
)
public class SetFileMetadataTaskV10 extends AbstractBoxExTaskV10<SetFileMetadataTaskV10Metadata, SetFileMetadataTaskV10.Parameter, SetFileMetadataTaskV10.Result> {

    public static class Parameter {
        private String fileId;
        /**
         * Expected to be JSON object text such as {"/status":"done","/count":3}, with every key
         * starting with "/".
         */
        private String metadataJson;

        public String getFileId() {
            return fileId;
        }

        public String getMetadataJson() {
            return metadataJson;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        @Required
        public void setMetadataJson(String metadataJson) {
            this.metadataJson = metadataJson;
        }
    }

    public static class Result {
        /**
         * JSON object text built from the extra data the client returns. It is "{}" when that data
         * is null or holds no supported value.
         */
        private String metadataJson;

        public String getMetadataJson() {
            return metadataJson;
        }

        public void setMetadataJson(String metadataJson) {
            this.metadataJson = metadataJson;
        }
    }

    public SetFileMetadataTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        validateParameters(parameter);
        try {
            BoxClientExV10 client = getClientExV10();
            
            Map<String, Object> extraDataMap = new HashMap<>();
            // This second parse cannot fail, because validateParameters already parsed the same
            // string and confirmed that it is an object.
            JsonObject jsonObject = Json.parse(parameter.getMetadataJson()).asObject();
            for (JsonObject.Member member : jsonObject) {
                // The map is keyed by the stripped name, so a key repeated in the JSON keeps only
                // its last value. Only one slash is removed, so "//a" is stored as "/a".
                String key = member.getName();
                JsonValue value = member.getValue();
                // 先頭の "/" を除いたキーで登録する
                String cleanKey = key.startsWith("/") ? key.substring(1) : key;
                // Values are mapped by JSON type. Strings and booleans stay as they are, every
                // number becomes a Double, null members are skipped, and arrays or objects are
                // stored as their JSON text. For example, {"/n":1,"/t":["a"],"/x":null} yields
                // n=1.0 and t="[\"a\"]", with no entry for x.
                if (value.isString()) {
                    extraDataMap.put(cleanKey, value.asString());
                } else if (value.isNumber()) {
                    extraDataMap.put(cleanKey, value.asDouble());
                } else if (value.isBoolean()) {
                    extraDataMap.put(cleanKey, value.asBoolean());
                } else if (!value.isNull()) {
                    extraDataMap.put(cleanKey, value.toString());
                }
            }

            MetadataFull.Builder builder = new MetadataFull.Builder();
            builder.extraData(extraDataMap);
            MetadataFull metadata = builder.build();

            // Only the file ID and the built metadata are passed. No template key or scope is
            // given, unlike in SetFileMetadataWithTemplateTaskV10.
            MetadataFull setResult = client.setMetadataExById(parameter.getFileId(), metadata);
            Result result = new Result();
            
            JsonObject resultJson = new JsonObject();
            if (setResult.getExtraData() != null) {
                for (Map.Entry<String, Object> entry : setResult.getExtraData().entrySet()) {
                    Object val = entry.getValue();
                    if (val instanceof String) {
                        resultJson.add("/" + entry.getKey(), (String) val);
                    } else if (val instanceof Number) {
                        resultJson.add("/" + entry.getKey(), ((Number) val).doubleValue());
                    } else if (val instanceof Boolean) {
                        resultJson.add("/" + entry.getKey(), (Boolean) val);
                    }
                }
            }
            result.setMetadataJson(resultJson.toString());
            return result;
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        if (parameter.getMetadataJson() == null || parameter.getMetadataJson().trim().isEmpty()) {
            throw new IllegalArgumentException("メタデータJSONが指定されていません。");
        }
        try {
            // An empty object {} passes because there is no member to check, and execute then
            // sends an empty map.
            JsonObject jsonObject = Json.parse(parameter.getMetadataJson()).asObject();
            for (JsonObject.Member member : jsonObject) {
                // A key without a leading "/", such as "status", stops validation here. This
                // IllegalArgumentException is not one of the types caught below, so its message
                // reaches the caller unchanged.
                if (member.getName() == null || !member.getName().startsWith("/")) {
                    throw new IllegalArgumentException("メタデータキーは \"/\" で始まる必要があります: " + member.getName());
                }
            }
        } catch (ParseException | UnsupportedOperationException e) {
            // ParseException covers malformed text, and UnsupportedOperationException covers valid
            // JSON that is not an object, such as [1]. Both become an IllegalArgumentException
            // that keeps the cause.
            throw new IllegalArgumentException("メタデータJSONの形式が不正です: " + e.getMessage(), e);
        }
    }
}
