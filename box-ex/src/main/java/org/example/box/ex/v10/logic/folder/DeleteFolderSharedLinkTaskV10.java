/*
 * Logic Flow element that removes the shared link from one Box folder, named by its folder ID, and
 * returns nothing. execute first checks the parameter with validateParameters, then gets the
 * client from the base class through getClientExV10 and passes the ID to
 * deleteFolderSharedLinkExById. A BoxConfigurationException raised there is rethrown inside a
 * RuntimeException that keeps it as the cause.
 */
package org.example.box.ex.v10.logic.folder;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.folder.metadata.DeleteFolderSharedLinkTaskV10Metadata;

/**
 * フォルダ共有リンク削除 Logic Flow要素。
 * 
 * <p>指定されたフォルダの共有リンクを削除します。</p>
 */
@LogicFlowElement(id = "im_boxV10ExDeleteFolderSharedLink", category = BoxCategory.class, index = 2510)
public class DeleteFolderSharedLinkTaskV10 extends AbstractBoxExTaskV10<DeleteFolderSharedLinkTaskV10Metadata, DeleteFolderSharedLinkTaskV10.Parameter, Void> {
    
    /**
     * Task Parameter
     */
    public static class Parameter {
        private String folderId;
        
        public String getFolderId() { return folderId; }
        
        @Required
        public void setFolderId(String folderId) { this.folderId = folderId; }
        
    }
    
    public DeleteFolderSharedLinkTaskV10(ElementContext elementContext) {
        super(elementContext);
    }
    
    @Override
    public Void execute(Parameter param) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(param);
        
        // Only BoxConfigurationException is caught; any other exception from getting the client or
        // from the call itself passes up as thrown.
        try {
            // V10.0専用クライアントを取得
            BoxClientExV10 client = getClientExV10();
            
            // フォルダ共有リンクを削除
            client.deleteFolderSharedLinkExById(param.getFolderId());
            
            // The result type is Void, so null is the only possible return; success is shown only
            // by returning without an exception.
            return null;
            
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ共有リンク削除エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * Throws IllegalArgumentException for a null parameter, or for a folder ID that is null, empty
     * or whitespace only. trim is used only for the check, so an ID such as " 12 " passes and is
     * sent to the client with its spaces.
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
