/*
 * Reads one template's metadata on a folder and returns it as a JSON string for the flow. execute
 * validates folder ID, template key and scope, then passes all three to the extended client's
 * three-argument get call. It flattens the returned extraData into a JsonObject whose keys gain a
 * leading "/". The conversion loop is the same as in GetFolderMetadataTaskV10, so output from
 * either task has the same shape. A BoxConfigurationException is rethrown as an unchecked
 * RuntimeException with the original as its cause.
 */
package org.example.box.ex.v10.logic.foldermetadata;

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
import org.example.box.ex.v10.logic.foldermetadata.metadata.GetFolderMetadataWithTemplateTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * テンプレートを指定してフォルダのメタデータを取得タスク
 */
@LogicFlowElement(id = "im_boxV10ExGetFolderMetadataWithTemplate", category = BoxCategory.class, index = 3240)
public class GetFolderMetadataWithTemplateTaskV10 extends AbstractBoxExTaskV10<GetFolderMetadataWithTemplateTaskV10Metadata, GetFolderMetadataWithTemplateTaskV10.Parameter, GetFolderMetadataWithTemplateTaskV10.Result> {

    /**
     * タスクのパラメータを定義する内部クラス
     */
    public static class Parameter {
        private String folderId;
        private String templateKey;
        private String scope;

        public String getFolderId() {
            return folderId;
        }

        public String getScope() {
            return scope;
        }

        public String getTemplateKey() {
            return templateKey;
        }

        /**
         * フォルダIDの設定メソッド
         * @param folderId フォルダID
         */
        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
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
    public GetFolderMetadataWithTemplateTaskV10(ElementContext context) {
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
        // All checks run before the client is obtained, so invalid input never triggers a remote
        // call.
        validateParameters(parameter);
        try {
            BoxClientExV10 client = getClientExV10();
            // Argument order is folder ID, template key, scope, the same order the
            // delete-with-template task uses.
            MetadataFull metadata = client.getFolderMetadataExById(parameter.getFolderId(), parameter.getTemplateKey(), parameter.getScope());
            Result result = new Result();
            JsonObject resultJson = new JsonObject();
            
            // A null extraData leaves the object empty, and the task returns {}.
            if (metadata.getExtraData() != null) {
                for (Map.Entry<String, Object> entry : metadata.getExtraData().entrySet()) {
                    Object val = entry.getValue();
                    // Only three value kinds are kept: strings as they are, any Number as a
                    // double, and Booleans. Null, list or map values are dropped without error.
                    // Example: {priority=2, owner="ops"} yields the keys "/priority" and "/owner".
                    if (val instanceof String) {
                        resultJson.add("/" + entry.getKey(), (String) val);
                    } else if (val instanceof Number) {
                        resultJson.add("/" + entry.getKey(), ((Number) val).doubleValue());
                    } else if (val instanceof Boolean) {
                        resultJson.add("/" + entry.getKey(), (Boolean) val);
                    }
                }
            }
            // Keys keep their "/" prefix in this string, which is the form
            // SetFolderMetadataTaskV10 accepts as input.
            result.setMetadataJson(resultJson.toString());
            return result;
        } catch (BoxConfigurationException e) {
            // Keeping e as the cause preserves the configuration error for logs.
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
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        // A template key made only of spaces is treated as missing.
        if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }
        if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }
        // Scope is compared exactly as given. "enterprise" passes, while "Enterprise" or
        // "enterprise " fails here, even though the blank check above accepted it.
        if (!"enterprise".equals(parameter.getScope()) && !"global".equals(parameter.getScope())) {
            throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: " + parameter.getScope());
        }
    }
}
