/*
 * Reads one Box folder's details for a logic flow step and flattens them into a Result of plain
 * strings and dates. execute first runs validateParameters, then asks the inherited getClientEx
 * for a BoxClientEx and fetches the folder's BoxFolder.Info through getFolderInfoExById. It copies
 * the ID, name, description, parent ID, both timestamps and the creator into the Result. A null or
 * blank folder ID is rejected with IllegalArgumentException before any client is requested. A
 * missing client and a BoxConfigurationException both surface as RuntimeException with a Japanese
 * message.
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
import org.example.box.ex.v4.logic.folder.metadata.GetFolderInfoTaskMetadata;

/**
 * フォルダ情報取得タスク
 * 説明文・作成日時・更新日時・作成者などの詳細情報を取得
 *
 */
@LogicFlowElement(
    id = "im_boxV4ExGetFolderInfo",
    category = BoxCategory.class,
    index = 660
)
public class GetFolderInfoTask extends AbstractBoxExTask<GetFolderInfoTaskMetadata, GetFolderInfoTask.Parameter, GetFolderInfoTask.Result> {

    /**
     * Input bean filled by the flow engine with a single folderId; validateParameters additionally
     * rejects a null or whitespace-only value at run time.
     */
    public static class Parameter {
        private String folderId;

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }

    /**
     * Output bean whose fields each mirror one BoxFolder.Info value; parentFolderId, createdById
     * and createdByName stay null when the folder info carries no parent or no creator.
     */
    public static class Result {
        private String folderId;
        private String folderName;
        private String description;
        private String parentFolderId;
        private java.util.Date createdAt;
        private java.util.Date modifiedAt;
        private String createdById;
        private String createdByName;

        public Date getCreatedAt() {
            return createdAt;
        }
        public String getCreatedById() {
            return createdById;
        }
        public String getCreatedByName() {
            return createdByName;
        }
        public String getDescription() {
            return description;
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
        public String getParentFolderId() {
            return parentFolderId;
        }
        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }
        public void setCreatedById(String createdById) {
            this.createdById = createdById;
        }
        public void setCreatedByName(String createdByName) {
            this.createdByName = createdByName;
        }
        public void setDescription(String description) {
            this.description = description;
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
        public void setParentFolderId(String parentFolderId) {
            this.parentFolderId = parentFolderId;
        }
    }

    /**
     * コンストラクタ
     */
    public GetFolderInfoTask(ElementContext context) {
        super(context);
    }

    /**
     * Validation runs before getClientEx, so a bad parameter fails with IllegalArgumentException
     * without the client ever being requested.
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(parameter);

        // Only BoxConfigurationException is caught and wrapped here; any other runtime exception
        // from getFolderInfoExById passes out to the flow unchanged.
        try {
            BoxClientEx client = getClientEx();
            // A null client ends in a RuntimeException rather than in a partly filled Result, so
            // this method returns a Result only after a successful lookup.
            if (client != null) {
                BoxFolder.Info folderInfo = client.getFolderInfoExById(parameter.getFolderId());

                Result result = new Result();
                result.setFolderId(folderInfo.getID());
                result.setFolderName(folderInfo.getName());
                result.setDescription(folderInfo.getDescription());
                // The parent is checked for null before its ID is read; when the info has no
                // parent, parentFolderId is left null instead of the call throwing
                // NullPointerException.
                if (folderInfo.getParent() != null) {
                    result.setParentFolderId(folderInfo.getParent().getID());
                }
                result.setCreatedAt(folderInfo.getCreatedAt());
                result.setModifiedAt(folderInfo.getModifiedAt());

                // The creator can be absent from the returned info; in that case both creator
                // fields stay null together rather than one being set without the other.
                BoxUser.Info createdBy = folderInfo.getCreatedBy();
                if (createdBy != null) {
                    result.setCreatedById(createdBy.getID());
                    result.setCreatedByName(createdBy.getName());
                }

                return result;
            } else {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ情報取得エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータ検証
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // The null check must come first, or trim() would throw NullPointerException; trim() makes
        // whitespace-only IDs count as missing, so "  " trims to "" and is rejected just like
        // null.
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
