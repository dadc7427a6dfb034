/*
 * Reads the metadata of one file through the extended client and returns it to the flow as JSON
 * object text. execute first checks that the file ID is not blank, then fetches a MetadataFull. It
 * copies each string, number or boolean entry of the extra data into a JsonObject, with "/"
 * prefixed to the entry's key. Entries of any other type are left out, and a
 * BoxConfigurationException is rethrown as a RuntimeException.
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
import org.example.box.ex.v10.logic.filemetadata.metadata.GetFileMetadataTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * ファイルのメタデータを取得タスク
 */
@LogicFlowElement(id = "im_boxV10ExGetFileMetadata", category = BoxCategory.class, index = 3030)
public class GetFileMetadataTaskV10 extends AbstractBoxExTaskV10<GetFileMetadataTaskV10Metadata, GetFileMetadataTaskV10.Parameter, GetFileMetadataTaskV10.Result> {

    /**
     * タスクのパラメータを定義する内部クラス
     */
    public static class Parameter {
        private String fileId;

        public String getFileId() {
            return fileId;
        }

        /**
         * ファイルIDの設定メソッド
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * タスクの実行結果を定義する内部クラス
     */
    public static class Result {
        /**
         * Holds JSON object text such as {"/status":"done"}. It is "{}" when the fetched metadata
         * has no extra data or no entry of a supported type.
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
    public GetFileMetadataTaskV10(ElementContext context) {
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
        validateParameters(parameter);
        try {
            BoxClientExV10 client = getClientExV10();
            // The task reads metadata for the file ID alone, with no template key or scope.
            MetadataFull metadata = client.getMetadataExById(parameter.getFileId());
            Result result = new Result();
            JsonObject resultJson = new JsonObject();
            
            // A null extra-data map is treated as empty, so the task still returns "{}" instead of
            // failing.
            if (metadata.getExtraData() != null) {
                for (Map.Entry<String, Object> entry : metadata.getExtraData().entrySet()) {
                    // Only String, Number and Boolean values are copied. Nested maps, lists and
                    // null values match no branch and are dropped without an error.
                    Object val = entry.getValue();
                    if (val instanceof String) {
                        // Each key gets a leading "/" added. This is the same key form that
                        // SetFileMetadataTaskV10 requires as input and strips before sending.
                        resultJson.add("/" + entry.getKey(), (String) val);
                    } else if (val instanceof Number) {
                        // Every number is widened to double before it is written, so a long above
                        // 2^53 loses precision. For example, 9007199254740993 is written as
                        // 9007199254740992.
                        resultJson.add("/" + entry.getKey(), ((Number) val).doubleValue());
                    } else if (val instanceof Boolean) {
                        resultJson.add("/" + entry.getKey(), (Boolean) val);
                    }
                }
            }
            result.setMetadataJson(resultJson.toString());
            return result;
        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped. The original is kept as the cause, so the
            // flow's error still carries the underlying message.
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
        // The trim is used only for the blank check, and the file ID is passed to the client
        // untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
