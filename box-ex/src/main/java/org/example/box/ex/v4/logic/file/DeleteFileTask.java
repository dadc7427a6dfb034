/*
 * Deletes a Box file by ID and returns an empty Result object rather than null. validateParameters
 * checks, before anything else, that the parameter and a non-blank file ID are present. execute
 * then gets the extended client and issues one delete call. Both BoxAPIException and
 * BoxConfigurationException are rethrown as RuntimeException with the same prefixed message and
 * the original as cause.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxAPIException;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.DeleteFileTaskMetadata;

/**
 * Box SDK v4対応拡張ファイル削除タスク
 * ファイルを削除する機能を提供
 */
@LogicFlowElement(
    id = "im_boxV4ExDeleteFile",
    category = BoxCategory.class,
    index = 260
)
public class DeleteFileTask extends AbstractBoxExTask<DeleteFileTaskMetadata, DeleteFileTask.Parameter, DeleteFileTask.Result> {

    /**
     * 削除パラメータクラス
     */
    public static class Parameter {
        private String fileId;

        /**
         * 削除するファイルIDを取得します。
         * @return ファイルID
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * 削除するファイルIDを設定します。
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * 削除結果クラス（項目なし）
     */
    public static class Result {
    }

    /**
     * コンストラクタ
     * @param context 要素コンテキスト
     */
    public DeleteFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Outside the try, so a missing or blank ID fails with an unwrapped
        // IllegalArgumentException and no client is obtained.
        validateParameters(parameter);
        
        try {
            BoxClientEx client = this.getClientEx();
            
            // This exception is not one of the caught types, so it leaves the method with its own
            // message rather than the deletion-error prefix.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // ファイルを削除
            client.deleteFileExById(parameter.getFileId());

            // 結果を返す（空）
            return new Result();

        } catch (BoxAPIException e) {
            // The two catch clauses wrap in the same way, so callers cannot tell API failures from
            // configuration failures by message prefix alone; the cause keeps the original type.
            throw new RuntimeException("ファイル削除エラー: " + e.getMessage(), e);
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("ファイル削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの妥当性を検証します。
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        // Whitespace-only IDs are treated as missing because the value is trimmed before the
        // emptiness test.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
