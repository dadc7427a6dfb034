package org.example.box.ex.v10.logic.filemetadata;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.filemetadata.metadata.DeleteFileMetadataTaskV10Metadata;

/**
 * ファイルのメタデータを削除タスク
 */
@LogicFlowElement(
    id = "im_boxV10ExDeleteFileMetadata",
    category = BoxCategory.class,
    index = 3050
)
public class DeleteFileMetadataTaskV10 extends AbstractBoxExTaskV10<DeleteFileMetadataTaskV10Metadata, DeleteFileMetadataTaskV10.Parameter, DeleteFileMetadataTaskV10.Result> {

    /**
     * タスクのパラメータを定義する内部クラス
     */
    public static class Parameter {
        /**
         * 対象のファイルID
         */
        private String fileId;

        public String getFileId() {
            return fileId;
        }

        /**
         * パラメータの設定メソッド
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
    }

    /**
     * コンストラクタ
     * @param context エレメントコンテキスト
     */
    public DeleteFileMetadataTaskV10(ElementContext context) {
        super(context);
    }

    /**
     * タスクの実行メソッド
     * @param parameter パラメータを格納したクラス
     * @return 実行結果
     * @throws FlowExecutionException 実行例外
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Validation runs before a client is obtained, so a null parameter or a blank file ID
        // fails with IllegalArgumentException and Box is never called.
        validateParameters(parameter);
        try {
            BoxClientExV10 client = getClientExV10();
            // Only the file ID is passed here. The template key and scope are supplied by
            // DeleteFileMetadataWithTemplateTaskV10 instead.
            client.deleteMetadataExById(parameter.getFileId());
            return new Result();
        } catch (BoxConfigurationException e) {
            // A configuration failure is rethrown unchecked, not as FlowExecutionException. The
            // original message and cause are kept.
            throw new RuntimeException("メタデータ削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーションを行う
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // Because of trim(), an ID made only of spaces counts as missing. The ID itself is still
        // passed on untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
