/*
 * Renames an existing Box folder as a logic-flow task in the Box category. execute first checks
 * the Parameter (folder ID and new name), then has the extended client rename the folder. It
 * copies the returned folder's ID, name, creation time and modification time into a Result.
 * Validation runs before any client is obtained, so bad input never reaches the client call, and a
 * configuration failure from the client comes back as an unchecked exception.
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
import org.example.box.ex.v10.logic.folder.metadata.RenameFolderTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;

/**
 * Box V10拡張 - フォルダ名変更タスク
 * 
 * 既存フォルダの名前を変更
 */
@LogicFlowElement(
    id = "im_boxV10ExRenameFolder",
    category = BoxCategory.class,
    index = 2440
)
public class RenameFolderTaskV10 extends AbstractBoxExTaskV10<RenameFolderTaskV10Metadata, RenameFolderTaskV10.Parameter, RenameFolderTaskV10.Result> {
    
    public static class Parameter {
        private String folderId;
        private String newName;

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getNewName() {
            return newName;
        }

        @Required
        public void setNewName(String newName) {
            this.newName = newName;
        }
    }
    
    /**
     * Output bean whose fields are all taken from the folder the rename call returns, not from the
     * request.
     */
    public static class Result {
        private String folderId;
        private String folderName;
        private Date createdAt;
        private Date modifiedAt;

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
    }

    public RenameFolderTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        
        validateParameters(parameter);
        
        try {
            BoxClientExV10 client = getClientExV10();
            FolderFull folderInfo = client.renameFolderExById(parameter.getFolderId(), parameter.getNewName());
            
            Result result = new Result();
            result.setFolderId(folderInfo.getId());
            result.setFolderName(folderInfo.getName());
            // The returned timestamps expose toInstant(). Going through Instant turns them into
            // java.util.Date, the type Result holds, at the same point in time.
            result.setCreatedAt(Date.from(folderInfo.getCreatedAt().toInstant()));
            result.setModifiedAt(Date.from(folderInfo.getModifiedAt().toInstant()));
            
            return result;
            
        } catch (BoxConfigurationException e) {
            // The configuration exception is wrapped in an unchecked RuntimeException that keeps
            // it as the cause and prefixes its message with a fixed rename-error label. Exceptions
            // of other types are not caught here and pass through unchanged.
            throw new RuntimeException("フォルダ名変更エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * Rejects a null Parameter, then a folder ID or new name that is null or empty after trimming.
     * For example, a new name of three spaces fails because "   ".trim() is "". Each failure
     * throws IllegalArgumentException before execute touches the client. Values that pass are sent
     * untrimmed.
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        
        if (parameter.getNewName() == null || parameter.getNewName().trim().isEmpty()) {
            throw new IllegalArgumentException("新しいフォルダ名が指定されていません。");
        }
    }
}
