/*
 * Logic Flow element that deletes one Box folder by ID and passes a recursive flag straight to the
 * client. execute validates the parameter, gets the client from the base class through
 * getClientExV10 and calls deleteFolderExById. It then returns an empty Result, so a normal return
 * is the only sign of success. A BoxConfigurationException from the client is rethrown inside a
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
import org.example.box.ex.v10.logic.folder.metadata.DeleteFolderTaskV10Metadata;

/**
 * フォルダ削除Logic Flow要素。
 * 
 * <p>指定されたフォルダを削除します。再帰的削除オプションが有効な場合、
 * フォルダ内のすべてのファイルとサブフォルダも削除されます。</p>
 */
@LogicFlowElement(id = "im_boxV10ExDeleteFolder", category = BoxCategory.class, index = 2450)
public class DeleteFolderTaskV10 extends AbstractBoxExTaskV10<DeleteFolderTaskV10Metadata, DeleteFolderTaskV10.Parameter, DeleteFolderTaskV10.Result> {
    
    /**
     * Task Parameter
     */
    public static class Parameter {
        private String folderId;
        /**
         * A primitive boolean, so it is false unless the setter is called. validateParameters does
         * not check it, and it is passed on unchanged.
         */
        private boolean recursive;
        
        public String getFolderId() { return folderId; }
        public boolean isRecursive() { return recursive; }
        
        @Required
        public void setFolderId(String folderId) { this.folderId = folderId; }
        @Required
        public void setRecursive(boolean recursive) { this.recursive = recursive; }
        
    }
    
    /**
     * Task Result
     */
    public static class Result {
        // 削除処理のため結果情報はなし
        // 成功の場合は例外が発生しないことで判断する
    }
    
    public DeleteFolderTaskV10(ElementContext elementContext) {
        super(elementContext);
    }
    
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(param);
        
        // Validation has already run, so the client is never fetched for a bad parameter. Only
        // BoxConfigurationException is wrapped here; other exceptions pass up unchanged.
        try {
            // V10.0専用クライアントを取得
            BoxClientExV10 client = getClientExV10();
            
            // フォルダを削除
            client.deleteFolderExById(param.getFolderId(), param.isRecursive());
            
            // 結果を作成して返す
            return new Result();
            
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ削除エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * Rejects a null parameter, or a folder ID that is null, empty or whitespace only, with
     * IllegalArgumentException. The trimmed form is used only for the test, so " 12 " is accepted
     * and sent as is.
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
