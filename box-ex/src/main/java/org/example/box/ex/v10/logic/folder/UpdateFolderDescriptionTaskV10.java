/*
 * Sets the description of an existing Box folder as a logic-flow task in the Box category. execute
 * validates the Parameter, calls the extended client's description update with the folder ID and
 * description, and maps the returned folder into a Result. The Result holds the folder's ID, name,
 * description, parent ID, timestamps and creator. Parent and creator are copied only when the
 * returned folder carries them, and those Result fields stay null otherwise. Validation runs
 * before the client is obtained, and a configuration failure is rethrown unchecked.
 */
package org.example.box.ex.v10.logic.folder;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.folder.metadata.UpdateFolderDescriptionTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;
import org.example.box.v10.sdkgen.schemas.foldermini.FolderMini;
import org.example.box.v10.sdkgen.schemas.usermini.UserMini;

/**
 * Box V10拡張 - フォルダ説明更新タスク
 */
@LogicFlowElement(
    id = "im_boxV10ExUpdateFolderDescription",
    category = BoxCategory.class,
    index = 2470
)
public class UpdateFolderDescriptionTaskV10 extends AbstractBoxExTaskV10<UpdateFolderDescriptionTaskV10Metadata, UpdateFolderDescriptionTaskV10.Parameter, UpdateFolderDescriptionTaskV10.Result> {
    
    public static class Parameter {
        private String folderId;
        private String description;  // フォルダの説明

        public String getDescription() {
            return description;
        }

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setDescription(String description) {
            this.description = description;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }
    
    /**
     * Output bean filled from the folder the update returns. Its description comes from that
     * response, not from the Parameter.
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

    public UpdateFolderDescriptionTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        
        validateParameters(parameter);
        
        try {
            BoxClientExV10 client = getClientExV10();
            
            // The description is passed exactly as given, untrimmed, so surrounding spaces or an
            // empty string reach the client unchanged.
            FolderFull folderInfo = client.updateFolderDescriptionExById(
                parameter.getFolderId(), 
                parameter.getDescription()
            );
            
            // 結果を構築
            Result result = new Result();
            
            result.setFolderId(folderInfo.getId());
            result.setFolderName(folderInfo.getName());
            result.setDescription(folderInfo.getDescription());
            
            // 親フォルダの情報を設定
            FolderMini parent = folderInfo.getParent();
            // A missing parent leaves parentFolderId null instead of throwing. Only the parent's
            // ID is copied.
            if (parent != null) {
                result.setParentFolderId(parent.getId());
            }
            
            // 作成・更新日時の設定
            result.setCreatedAt(Date.from(folderInfo.getCreatedAt().toInstant()));
            // Both times are converted through Instant into java.util.Date at the same point in
            // time.
            result.setModifiedAt(Date.from(folderInfo.getModifiedAt().toInstant()));
            
            // 作成者情報の設定
            UserMini createdBy = folderInfo.getCreatedBy();
            // Creator ID and name are read from the same UserMini object, and both stay null when
            // no creator is returned.
            if (createdBy != null) {
                result.setCreatedById(createdBy.getId());
                result.setCreatedByName(createdBy.getName());
            }
            
            return result;
            
        } catch (BoxConfigurationException e) {
            // Wraps the configuration exception in an unchecked RuntimeException that keeps it as
            // the cause and prefixes a fixed description-update error label. Other exception types
            // are not caught here.
            throw new RuntimeException("フォルダ説明更新エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * Checks in order: a null Parameter, then a folder ID that is null or empty after trimming ("
     * " fails), then a null description. The description is only tested for null, so "" or "   "
     * passes. Each failure throws IllegalArgumentException before any client call.
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        
        // 説明がnullでないことを確認（空文字列は許可）
        if (parameter.getDescription() == null) {
            throw new IllegalArgumentException("説明がnullです。");
        }
    }
}
