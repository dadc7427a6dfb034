/*
 * Logic Flow element that reads one Box folder by ID and copies selected fields of the returned
 * FolderFull into a flat Result of strings and Dates. execute validates the folder ID, gets the
 * client from the base class through getClientExV10 and calls getFolderInfoExById. It then fills
 * Result field by field, reading the parent and the creator only when they are present and
 * converting each timestamp through its Instant. A BoxConfigurationException is rethrown inside a
 * RuntimeException that keeps it as the cause.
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
import org.example.box.ex.v10.logic.folder.metadata.GetFolderInfoTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;
import org.example.box.v10.sdkgen.schemas.foldermini.FolderMini;
import org.example.box.v10.sdkgen.schemas.usermini.UserMini;

/**
 * フォルダ情報取得Logic Flow要素。
 * 
 * <p>指定されたフォルダIDのフォルダ情報を取得します。</p>
 */
@LogicFlowElement(id = "im_boxV10ExGetFolderInfo", category = BoxCategory.class, index = 2460)
public class GetFolderInfoTaskV10 extends AbstractBoxExTaskV10<GetFolderInfoTaskV10Metadata, GetFolderInfoTaskV10.Parameter, GetFolderInfoTaskV10.Result> {
    
    /**
     * Task Parameter
     */
    public static class Parameter {
        private String folderId;
        
        public String getFolderId() { return folderId; }
        
        @Required
        public void setFolderId(String folderId) { this.folderId = folderId; }
        
    }
    
    /**
     * Task Result
     */
    public static class Result {
        /**
         * parentFolderId, createdById and createdByName stay null when the response has no parent
         * or creator, and createdAt and modifiedAt stay null when the response has no such
         * timestamp. The other fields are always filled from the response.
         */
        private String folderId;
        private String folderName;
        private String description;
        private String parentFolderId;
        private Date createdAt;
        private Date modifiedAt;
        private String createdById;
        private String createdByName;
        
        public String getFolderId() { return folderId; }
        public String getFolderName() { return folderName; }
        public String getDescription() { return description; }
        public String getParentFolderId() { return parentFolderId; }
        public Date getCreatedAt() { return createdAt; }
        public Date getModifiedAt() { return modifiedAt; }
        public String getCreatedById() { return createdById; }
        public String getCreatedByName() { return createdByName; }
        
        public void setFolderId(String folderId) { this.folderId = folderId; }
        public void setFolderName(String folderName) { this.folderName = folderName; }
        public void setDescription(String description) { this.description = description; }
        public void setParentFolderId(String parentFolderId) { this.parentFolderId = parentFolderId; }
        public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
        public void setModifiedAt(Date modifiedAt) { this.modifiedAt = modifiedAt; }
        public void setCreatedById(String createdById) { this.createdById = createdById; }
        public void setCreatedByName(String createdByName) { this.createdByName = createdByName; }
    }
    
    public GetFolderInfoTaskV10(ElementContext elementContext) {
        super(elementContext);
    }
    
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(param);
        
        // Only BoxConfigurationException is caught and wrapped, with its message appended to the
        // new message. Any other exception from the client passes up unchanged.
        try {
            // V10.0専用クライアントを取得
            BoxClientExV10 client = getClientExV10();
            
            // フォルダ情報を取得
            FolderFull folderInfo = client.getFolderInfoExById(param.getFolderId());
            
            // 結果を作成
            Result result = new Result();
            // ID, name and description are copied exactly as returned, with no trimming and no
            // default values.
            result.setFolderId(folderInfo.getId());
            result.setFolderName(folderInfo.getName());
            result.setDescription(folderInfo.getDescription());
            
            // 親フォルダIDを取得
            FolderMini parent = folderInfo.getParent();
            // Only the parent's ID is kept; the other FolderMini fields are dropped. The check
            // prevents dereferencing a parent that the response does not carry.
            if (parent != null) {
                result.setParentFolderId(parent.getId());
            }
            
            // 日時情報を設定（Date に変換）
            if (folderInfo.getCreatedAt() != null) {
                // A Date holds only an instant in epoch milliseconds, so any zone or offset
                // carried by the response's timestamp is not kept. Two equal instants written with
                // different offsets give the same Date.
                result.setCreatedAt(Date.from(folderInfo.getCreatedAt().toInstant()));
            }
            // A timestamp missing from the response is left null. Date.from keeps
            // millisecond precision, so 12:00:00.123456 becomes 12:00:00.123.
            if (folderInfo.getModifiedAt() != null) {
                result.setModifiedAt(Date.from(folderInfo.getModifiedAt().toInstant()));
            }
            
            // 作成者情報を取得
            UserMini createdBy = folderInfo.getCreatedBy();
            // ID and name are set together from the same UserMini, so they always describe one
            // user. A name missing from that user is copied as null.
            if (createdBy != null) {
                result.setCreatedById(createdBy.getId());
                result.setCreatedByName(createdBy.getName());
            }
            
            // The returned Result is a new object on each call, built only from this one response.
            return result;
            
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ情報取得エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * Throws IllegalArgumentException for a null parameter, or for a folder ID that is null, empty
     * or only whitespace. Because the check trims but the call does not, an ID with surrounding
     * spaces reaches the client unchanged.
     */
    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
    
}
