/*
 * Removes the shared link from a Box file identified by its ID and returns nothing.
 * validateParameters rejects a null parameter or a blank file ID before any Box access. execute
 * then obtains the extended client and makes a single delete call. Configuration failures are
 * rethrown as RuntimeException with a prefixed message.
 */
package org.example.box.ex.v4.logic.file;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.DeleteFileSharedLinkTaskMetadata;

/**
 * Box SDK v4対応拡張ファイル共有リンク削除タスク
 * ファイルの共有リンクを削除（共有停止）する機能を提供
 */
@LogicFlowElement(
    id = "im_boxV4ExDeleteFileSharedLink",
    category = BoxCategory.class,
    index = 370
)
public class DeleteFileSharedLinkTask extends AbstractBoxExTask<DeleteFileSharedLinkTaskMetadata, DeleteFileSharedLinkTask.Parameter, Void> {

    /**
     * 共有リンク削除パラメータクラス
     */
    public static class Parameter {
        private String fileId;

        /**
         * 共有リンクを削除するファイルIDを取得します。
         * @return ファイルID
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * 共有リンクを削除するファイルIDを設定します。
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * コンストラクタ
     * @param context 要素コンテキスト
     */
    public DeleteFileSharedLinkTask(ElementContext context) {
        super(context);
    }

    @Override
    public Void execute(Parameter parameter) throws FlowExecutionException {
        // Called outside the try, so validation errors surface as IllegalArgumentException, not
        // wrapped.
        validateParameters(parameter);
        
        try {
            BoxClientEx client = this.getClientEx();
            
            // Thrown inside the try but not matched by the BoxConfigurationException catch, so it
            // propagates unchanged.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // ファイルの共有リンクを削除
            client.deleteFileSharedLinkExById(parameter.getFileId());

            // Void has no instances, so null is the only value this signature can return.
            return null; // voidタスクなのでnullを返す

        } catch (BoxConfigurationException e) {
            // Only configuration errors are wrapped here. Other unchecked exceptions from the
            // delete call reach the caller unchanged.
            throw new RuntimeException("共有リンク削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの妥当性を検証します。
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        // A file ID made only of spaces counts as missing, because the check trims before testing
        // for emptiness.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
