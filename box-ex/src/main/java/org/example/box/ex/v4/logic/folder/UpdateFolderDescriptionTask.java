/*
 * Updates the description of one Box folder as a logic-flow task and returns the folder's
 * resulting details. execute first checks the input with validateParameters, then gets the
 * extended client through the inherited getClientEx and calls updateFolderDescriptionExById. It
 * copies the returned BoxFolder.Info into a new Result. Invalid input fails before any client
 * call. A missing client fails with an error pointing at the integration settings. A
 * BoxConfigurationException is rewrapped with a prefixed message, and other exceptions pass
 * through unchanged.
 */
package org.example.box.ex.v4.logic.folder;

import com.box.sdk.BoxFolder;
import com.box.sdk.BoxUser;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.folder.metadata.UpdateFolderDescriptionTaskMetadata;

/**
 * フォルダ説明更新タスク（V4拡張API版）
 */
@LogicFlowElement(id = "im_boxV4ExUpdateFolderDescription", category = BoxCategory.class, index = 670)
public class UpdateFolderDescriptionTask
        extends AbstractBoxExTask<UpdateFolderDescriptionTaskMetadata, UpdateFolderDescriptionTask.Parameter, UpdateFolderDescriptionTask.Result> {

    public static class Parameter {
        private String folderId;
        private String description;

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getDescription() {
            return description;
        }

        @Required
        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Output copied from the folder info returned by the update call. The parent and creator
     * fields stay null when that info lacks them.
     */
    public static class Result {
        private String folderId;
        private String folderName;
        private String description;
        private String parentFolderId;
        private Date createdAt;
        private Date modifiedAt;
        private String createdById;
        private String createdByName;

        public String getFolderId() {
            return folderId;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getParentFolderId() {
            return parentFolderId;
        }

        public void setParentFolderId(String parentFolderId) {
            this.parentFolderId = parentFolderId;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        public Date getModifiedAt() {
            return modifiedAt;
        }

        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }

        public String getCreatedById() {
            return createdById;
        }

        public void setCreatedById(String createdById) {
            this.createdById = createdById;
        }

        public String getCreatedByName() {
            return createdByName;
        }

        public void setCreatedByName(String createdByName) {
            this.createdByName = createdByName;
        }
    }

    public UpdateFolderDescriptionTask(ElementContext context) {
        super(context);
    }

    /**
     * Validation runs before the try block, so its IllegalArgumentException reaches the caller as
     * is instead of being wrapped like a configuration error.
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータのバリデーション
        validateParameters(parameter);

        try {
            // V4拡張API経由でクライアントを取得
            BoxClientEx client = getClientEx();
            // This RuntimeException is thrown inside the try, but it is not a
            // BoxConfigurationException, so the catch below does not rewrap it.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // フォルダ説明を更新
            BoxFolder.Info folderInfo = client.updateFolderDescriptionExById(
                    parameter.getFolderId(),
                    parameter.getDescription()
            );

            // 結果を返す
            Result result = new Result();
            // Every value comes from the info returned by the update, not from the parameter, so
            // the description reported is the one sent back after the change.
            result.setFolderId(folderInfo.getID());
            result.setFolderName(folderInfo.getName());
            result.setDescription(folderInfo.getDescription());
            // With no parent in the returned info, parentFolderId stays null rather than failing.
            if (folderInfo.getParent() != null) {
                result.setParentFolderId(folderInfo.getParent().getID());
            }
            result.setCreatedAt(folderInfo.getCreatedAt());
            result.setModifiedAt(folderInfo.getModifiedAt());
            // When no creator is returned, both createdById and createdByName stay null together.
            BoxUser.Info createdBy = folderInfo.getCreatedBy();
            if (createdBy != null) {
                result.setCreatedById(createdBy.getID());
                result.setCreatedByName(createdBy.getName());
            }

            return result;

        } catch (BoxConfigurationException e) {
            // Keeps the original exception as the cause, and prefixes its message so the failure
            // is marked as a settings problem.
            throw new RuntimeException("フォルダ説明更新エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータバリデーション
     *
     * @param parameter バリデーション対象のパラメータ
     * @throws IllegalArgumentException パラメータが不正な場合
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // Trimming rejects blank IDs, e.g. "  " trims to "" and fails here, while " 123 " passes
        // and is sent untrimmed.
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }

        // Only null is rejected, so an empty string passes and is sent to the update as the new
        // description.
        if (parameter.getDescription() == null) {
            throw new IllegalArgumentException("説明がnullです。");
        }
    }
}
