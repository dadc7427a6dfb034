/*
 * Deletes a Box folder, optionally with its contents, as a logic flow element. The execute method
 * checks the folder ID, gets the extended client from the base class, and passes the ID and the
 * recursive flag to one delete call. On success it returns an empty Result bean, since there is
 * nothing to report. Configuration failures are rethrown as RuntimeException with the cause kept,
 * and other client exceptions pass through.
 */
package org.example.box.ex.v4.logic.folder;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.folder.metadata.DeleteFolderTaskMetadata;

/**
 * フォルダ削除
 *
 * フォルダを削除します。再帰削除を指定すると、フォルダとその中身を削除します。
 */
@LogicFlowElement(
        id = "im_boxV4ExDeleteFolder",
        category = BoxCategory.class,
        index = 650
)
public class DeleteFolderTask extends AbstractBoxExTask<
        DeleteFolderTaskMetadata,
        DeleteFolderTask.Parameter,
        DeleteFolderTask.Result
> {

    /**
     * Constructor.
     *
     * @param elementContext 要素コンテキスト
     */
    public DeleteFolderTask(ElementContext elementContext) {
        // Gives the context to the base class, which supplies getClientEx.
        super(elementContext);
    }

    /**
     * 引数 Bean.
     */
    public static class Parameter {

        /** フォルダID - 削除するフォルダのID */
        private String folderId;

        /** 再帰削除 - フォルダとそのコンテンツを再帰的に削除するかどうか */
        private boolean recursive;

        public String getFolderId() {
            return folderId;
        }

        /**
         * Primitive field, so a bean whose setter was never called reads false here, and execute
         * sends a non-recursive delete.
         */
        public boolean isRecursive() {
            return recursive;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        /**
         * Marked required, but validateParameters cannot see whether it was set, because the
         * primitive has no unset state.
         */
        @Required
        public void setRecursive(boolean recursive) {
            this.recursive = recursive;
        }
    }

    /**
     * 結果 Bean（空）.
     */
    public static class Result {
    }

    /**
     * 実行.
     *
     * @param param 引数 Bean
     * @return 結果 Bean（空）
     */
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // バリデーション
        validateParameters(param);

        // Validation happens before this block, so a bad ID is reported as
        // IllegalArgumentException and never reaches the client.
        try {
            // BoxClientEx取得
            BoxClientEx boxClient = getClientEx();
            // Avoids a NullPointerException on the delete call when no client is available.
            if (boxClient == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // フォルダ削除
            boxClient.deleteFolderExById(param.getFolderId(), param.isRecursive());

            // 空の結果Beanを返す
            return new Result();

        } catch (BoxConfigurationException e) {
            // Wraps the configuration error unchecked, keeping it as the cause behind a
            // delete-specific prefix.
            throw new RuntimeException("フォルダ削除エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータバリデーション.
     *
     * @param param パラメータ
     */
    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // Only the ID is checked. A blank ID is refused, and an accepted one is sent untrimmed.
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
