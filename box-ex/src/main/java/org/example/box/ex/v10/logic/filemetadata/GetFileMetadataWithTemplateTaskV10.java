/*
 * Reads the metadata instance that one file holds for a given template and scope, and returns it
 * to the flow as JSON object text. Before the client is obtained, validateParameters rejects a
 * null parameter, a blank file ID, template key or scope, and any scope other than the exact
 * strings "enterprise" or "global". execute then fetches a MetadataFull and copies its string,
 * number and boolean extra-data entries into a JsonObject, with "/" prefixed to each key. Entries
 * of other types are dropped.
 */
package org.example.box.ex.v10.logic.filemetadata;

import com.eclipsesource.json.JsonObject;

import java.util.Map;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.filemetadata.metadata.GetFileMetadataWithTemplateTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * テンプレートを指定してファイルのメタデータを取得タスク
 */
@LogicFlowElement(id = "im_boxV10ExGetFileMetadataWithTemplate", category = BoxCategory.class, index = 3040)
public class GetFileMetadataWithTemplateTaskV10 extends AbstractBoxExTaskV10<GetFileMetadataWithTemplateTaskV10Metadata, GetFileMetadataWithTemplateTaskV10.Parameter, GetFileMetadataWithTemplateTaskV10.Result> {

    /**
     * タスクのパラメータを定義する内部クラス
     */
    public static class Parameter {
        private String fileId;
        private String templateKey;
        /**
         * Accepted only as "enterprise" or "global", compared exactly and case-sensitively in
         * validateParameters.
         */
        private String scope;

        public String getFileId() {
            return fileId;
        }

        public String getScope() {
            return scope;
        }

        public String getTemplateKey() {
            return templateKey;
        }

        /**
         * ファイルIDの設定メソッド
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * スコープの設定メソッド
         * @param scope スコープ
         */
        @Required
        public void setScope(String scope) {
            this.scope = scope;
        }

        /**
         * テンプレートキーの設定メソッド
         * @param templateKey テンプレートキー
         */
        @Required
        public void setTemplateKey(String templateKey) {
            this.templateKey = templateKey;
        }
    }

    /**
     * タスクの実行結果を定義する内部クラス
     */
    public static class Result {
        /**
         * Serialized JSON object text. It is "{}" when there is no extra data or no entry of a
         * supported type.
         */
        private String metadataJson;

        public String getMetadataJson() {
            return metadataJson;
        }

        /**
         * メタデータJSONの設定メソッド
         * @param metadataJson メタデータJSON
         */
        public void setMetadataJson(String metadataJson) {
            this.metadataJson = metadataJson;
        }
    }

    /**
     * コンストラクタ
     * @param context エレメントコンテキスト
     */
    public GetFileMetadataWithTemplateTaskV10(ElementContext context) {
        super(context);
    }

    /**
     * タスクの実行メソッド
     * @param parameter パラメータ
     * @return 実行結果
     * @throws FlowExecutionException 実行例外
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Validation runs first, so any IllegalArgumentException is thrown before getClientExV10,
        // and the client never sees incomplete input.
        validateParameters(parameter);
        try {
            BoxClientExV10 client = getClientExV10();
            // The argument order is file ID, then template key, then scope. The scope is already
            // limited to "enterprise" or "global".
            MetadataFull metadata = client.getMetadataExById(parameter.getFileId(), parameter.getTemplateKey(), parameter.getScope());
            Result result = new Result();
            JsonObject resultJson = new JsonObject();
            
            // A null extra-data map leaves resultJson empty, so the task returns "{}" instead of
            // failing.
            if (metadata.getExtraData() != null) {
                for (Map.Entry<String, Object> entry : metadata.getExtraData().entrySet()) {
                    // Values that are not a String, Number or Boolean, such as nested maps, lists
                    // or null, match no branch and are silently left out of the result.
                    Object val = entry.getValue();
                    if (val instanceof String) {
                        // Each key gets a leading "/" added. This matches the key form that
                        // SetFileMetadataTaskV10 accepts.
                        resultJson.add("/" + entry.getKey(), (String) val);
                    } else if (val instanceof Number) {
                        // Numbers are written as doubles, so an integer beyond 2^53 is rounded.
                        // For example, 9007199254740993 comes out as 9007199254740992.
                        resultJson.add("/" + entry.getKey(), ((Number) val).doubleValue());
                    } else if (val instanceof Boolean) {
                        resultJson.add("/" + entry.getKey(), (Boolean) val);
                    }
                }
            }
            result.setMetadataJson(resultJson.toString());
            return result;
        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is converted, and the original stays as the cause.
            // Other unchecked exceptions propagate unchanged.
            throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーション
     * @param parameter パラメータ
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
        // Null or all-space scopes are caught here first, so they get the not-specified message
        // rather than the allowed-values message below.
        if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }
        // The value is compared untrimmed and case-sensitively. "enterprise" passes, while
        // "Enterprise", or "global " with a trailing space, fails here even though it passed the
        // blank check.
        if (!"enterprise".equals(parameter.getScope()) && !"global".equals(parameter.getScope())) {
            throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: " + parameter.getScope());
        }
    }
}
