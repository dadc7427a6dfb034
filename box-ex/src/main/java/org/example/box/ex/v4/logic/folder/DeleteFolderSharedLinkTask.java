/*
 * Removes the shared link from a Box folder, as a logic flow element with no result value. The
 * execute method rejects a missing or blank folder ID, gets the extended client from the base
 * class, and makes one delete-link call. It returns null when that call completes. A configuration
 * exception is rethrown as a RuntimeException with the cause kept, while other client exceptions
 * pass through.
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
import org.example.box.ex.v4.logic.folder.metadata.DeleteFolderSharedLinkTaskMetadata;

/**
 * フォルダ共有リンク削除
 *
 * フォルダの共有リンクを削除します。
 */
@LogicFlowElement(
        id = "im_boxV4ExDeleteFolderSharedLink",
        category = BoxCategory.class,
        index = 710
)
public class DeleteFolderSharedLinkTask extends AbstractBoxExTask<
        DeleteFolderSharedLinkTaskMetadata,
        DeleteFolderSharedLinkTask.Parameter,
        Void
> {

    /**
     * Constructor.
     *
     * @param elementContext 要素コンテキスト
     */
    public DeleteFolderSharedLinkTask(ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * 引数 Bean.
     */
    public static class Parameter {

        /** フォルダID - 共有リンクを削除するフォルダのID */
        private String folderId;

        public String getFolderId() {
            return folderId;
        }

        /**
         * The only input, marked required; validateParameters also rejects blank IDs at run time.
         */
        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }

    /**
     * 実行.
     *
     * @param param 引数 Bean
     * @return 常に null
     */
    @Override
    public Void execute(Parameter param) throws FlowExecutionException {
        // バリデーション
        validateParameters(param);

        // Only BoxConfigurationException is translated; other exceptions leave execute as they
        // were thrown.
        try {
            // BoxClientEx取得
            BoxClientEx boxClient = getClientEx();
            // Fails with a clear message instead of a NullPointerException when no client is
            // available.
            if (boxClient == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // フォルダ共有リンク削除
            boxClient.deleteFolderSharedLinkExById(param.getFolderId());

            // The Void result type allows nothing but null, so success is signalled by returning
            // normally.
            return null;

        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ共有リンク削除エラー（設定エラー）: " + e.getMessage(), e);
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
        // A whitespace-only ID is refused, while an accepted ID is passed on untrimmed.
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
