/*
 * Logic Flow element that moves one Box folder under another parent folder and returns the moved
 * folder's ID, name and two timestamps. execute validates both IDs, gets the client from the base
 * class through getClientExV10 and calls moveFolderExById with the folder ID and then the
 * destination parent ID. It then copies fields from the returned FolderFull into Result. A
 * BoxConfigurationException is rethrown inside a RuntimeException that keeps it as the cause.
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
import org.example.box.ex.v10.logic.folder.metadata.MoveFolderTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;

/**
 * フォルダ移動Logic Flow要素。
 * 
 * <p>指定されたフォルダを別の親フォルダに移動します。</p>
 */
@LogicFlowElement(id = "im_boxV10ExMoveFolder", category = BoxCategory.class, index = 2430)
public class MoveFolderTaskV10 extends AbstractBoxExTaskV10<MoveFolderTaskV10Metadata, MoveFolderTaskV10.Parameter, MoveFolderTaskV10.Result> {
    
    /**
     * Task Parameter
     */
    public static class Parameter {
        private String folderId;
        /**
         * ID of the folder that becomes the new parent, passed as the second argument to
         * moveFolderExById.
         */
        private String destinationParentFolderId;
        
        public String getFolderId() { return folderId; }
        public String getDestinationParentFolderId() { return destinationParentFolderId; }
        
        @Required
        public void setFolderId(String folderId) { this.folderId = folderId; }
        @Required
        public void setDestinationParentFolderId(String destinationParentFolderId) { this.destinationParentFolderId = destinationParentFolderId; }
        
    }
    
    /**
     * Task Result
     */
    public static class Result {
        /**
         * Filled from the FolderFull returned after the move, not from the parameter.
         */
        private String folderId;
        private String folderName;
        private Date createdAt;
        private Date modifiedAt;
        
        public String getFolderId() { return folderId; }
        public String getFolderName() { return folderName; }
        public Date getCreatedAt() { return createdAt; }
        public Date getModifiedAt() { return modifiedAt; }
        
        public void setFolderId(String folderId) { this.folderId = folderId; }
        public void setFolderName(String folderName) { this.folderName = folderName; }
        public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
        public void setModifiedAt(Date modifiedAt) { this.modifiedAt = modifiedAt; }
    }
    
    public MoveFolderTaskV10(ElementContext elementContext) {
        super(elementContext);
    }
    
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(param);
        
        // Validation has already run, so both IDs are non-blank here. Only
        // BoxConfigurationException is wrapped; other exceptions pass up as thrown.
        try {
            // V10.0専用クライアントを取得
            BoxClientExV10 client = getClientExV10();
            
            // フォルダを移動
            FolderFull folderInfo = client.moveFolderExById(
                param.getFolderId(),
                param.getDestinationParentFolderId()
            );
            
            // 結果を作成
            Result result = new Result();
            // ID and name are copied as returned by the move call.
            result.setFolderId(folderInfo.getId());
            result.setFolderName(folderInfo.getName());
            // Each timestamp becomes a Date through its Instant, which keeps millisecond precision
            // and no zone or offset.
            result.setCreatedAt(Date.from(folderInfo.getCreatedAt().toInstant()));
            result.setModifiedAt(Date.from(folderInfo.getModifiedAt().toInstant()));
            
            return result;
            
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ移動エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * Checks run in order and stop at the first failure, so a blank folder ID is reported even
     * when the destination is blank too. Each ID must be non-null and non-empty after trim, but it
     * is sent untrimmed. Both IDs are checked only on their own, not against each other.
     */
    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        if (param.getDestinationParentFolderId() == null || param.getDestinationParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("移動先親フォルダIDが指定されていません。");
        }
    }
    
}
