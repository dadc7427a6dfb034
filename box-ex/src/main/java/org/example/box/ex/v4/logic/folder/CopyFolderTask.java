/*
 * Copies a Box folder into a destination parent folder under a new name, as a logic flow element.
 * The flow framework fills a Parameter bean, and execute checks it with validateParameters before
 * it talks to Box. It then gets the extended client from the base class and makes one copy call
 * with the source ID, the destination parent ID and the new name. Four fields from the returned
 * folder info are copied into a Result bean. Configuration failures come back as a
 * RuntimeException with the cause attached, while other exceptions from the client pass through
 * unchanged.
 */
package org.example.box.ex.v4.logic.folder;

import com.box.sdk.BoxFolder;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.folder.metadata.CopyFolderTaskMetadata;

/**
 * フォルダコピー
 *
 * フォルダをコピーします。
 */
@LogicFlowElement(
        id = "im_boxV4ExCopyFolder",
        category = BoxCategory.class,
        index = 620
)
public class CopyFolderTask extends AbstractBoxExTask<
        CopyFolderTaskMetadata,
        CopyFolderTask.Parameter,
        CopyFolderTask.Result
> {

    /**
     * Constructor.
     *
     * @param elementContext 要素コンテキスト
     */
    public CopyFolderTask(ElementContext elementContext) {
        // Passes the context to the base class, which supplies the getClientEx method that execute
        // relies on.
        super(elementContext);
    }

    /**
     * 引数 Bean.
     */
    public static class Parameter {

        /** コピー先親フォルダID */
        private String destinationParentFolderId;

        /** コピー元フォルダID */
        private String folderId;

        /** コピー先フォルダ名 */
        private String newName;

        public String getDestinationParentFolderId() {
            return destinationParentFolderId;
        }

        public String getFolderId() {
            return folderId;
        }

        public String getNewName() {
            return newName;
        }

        /**
         * All three setters are marked required, and validateParameters enforces the same rule
         * again when execute runs, also rejecting values made only of whitespace.
         */
        @Required
        public void setDestinationParentFolderId(String destinationParentFolderId) {
            this.destinationParentFolderId = destinationParentFolderId;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        @Required
        public void setNewName(String newName) {
            this.newName = newName;
        }
    }

    /**
     * 結果 Bean.
     */
    public static class Result {

        /** 作成日時 - フォルダが作成された日付 */
        private Date createdAt;

        /** フォルダID - コピーされた新しいフォルダID */
        private String folderId;

        /** フォルダ名 - 作成されたコピーフォルダの名前 */
        private String folderName;

        /** 更新日時 - フォルダが最後に変更された日付 */
        private Date modifiedAt;

        public Date getCreatedAt() {
            return createdAt;
        }

        public String getFolderId() {
            return folderId;
        }

        public String getFolderName() {
            return folderName;
        }

        public Date getModifiedAt() {
            return modifiedAt;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }
    }

    /**
     * 実行.
     *
     * @param param 引数 Bean
     * @return 結果 Bean
     */
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // バリデーション
        validateParameters(param);

        // Only BoxConfigurationException is caught here. Validation errors are raised before this
        // block, and any other runtime failure from the client propagates as is.
        try {
            // BoxClientEx取得
            BoxClientEx boxClient = getClientEx();
            // Fails with a readable message when no client is available, instead of a
            // NullPointerException on the copy call.
            if (boxClient == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // フォルダコピー
            BoxFolder.Info copiedFolderInfo = boxClient.copyFolderExById(
                    param.getFolderId(),
                    param.getDestinationParentFolderId(),
                    param.getNewName()
            );

            // 結果Bean作成
            Result result = new Result();
            // Every value comes from the info returned by the copy call, so this ID belongs to the
            // new folder, not to the folderId parameter that named the source.
            result.setFolderId(copiedFolderInfo.getID());
            result.setFolderName(copiedFolderInfo.getName());
            result.setCreatedAt(copiedFolderInfo.getCreatedAt());
            result.setModifiedAt(copiedFolderInfo.getModifiedAt());

            return result;

        } catch (BoxConfigurationException e) {
            // Wraps the checked configuration exception with a prefixed message and keeps it as
            // the cause, so callers only see unchecked exceptions.
            throw new RuntimeException("フォルダコピーエラー（設定エラー）: " + e.getMessage(), e);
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
        // trim() is used only to test for emptiness. The value itself is passed on untrimmed, so "
        // 123 " passes here and reaches the client with its spaces.
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        if (param.getDestinationParentFolderId() == null || param.getDestinationParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("コピー先親フォルダIDが指定されていません。");
        }
        // The order of checks decides which message is seen when several values are missing:
        // source ID first, then destination parent, then name.
        if (param.getNewName() == null || param.getNewName().trim().isEmpty()) {
            throw new IllegalArgumentException("コピー先フォルダ名が指定されていません。");
        }
    }
}
