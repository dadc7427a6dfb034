/*
 * Logic Flow element that lists the items directly inside one Box folder and returns each one as
 * an ID, name and type. execute validates the folder ID, gets the client from the base class
 * through getClientExV10 and calls listFolderChildrenExById. It maps each entry of that single
 * returned Items object into a FolderItem, keeping response order, and makes no further calls. The
 * list becomes an array in Result, and a BoxConfigurationException is rethrown inside a
 * RuntimeException.
 */
package org.example.box.ex.v10.logic.folder;

import java.util.ArrayList;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.folder.metadata.ListFolderChildrenTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.item.Item;
import org.example.box.v10.sdkgen.schemas.items.Items;

/**
 * フォルダ内容一覧取得Logic Flow要素。
 * 
 * <p>指定されたフォルダIDの直下にある項目を取得します。</p>
 */
@LogicFlowElement(id = "im_boxV10ExListFolderChildren", category = BoxCategory.class, index = 2480)
public class ListFolderChildrenTaskV10 extends AbstractBoxExTaskV10<ListFolderChildrenTaskV10Metadata, ListFolderChildrenTaskV10.Parameter, ListFolderChildrenTaskV10.Result> {
    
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
         * After execute returns, this is never null: with no entries it is an array of length
         * zero.
         */
        private FolderItem[] items;
        
        public FolderItem[] getItems() { return items; }
        
        public void setItems(FolderItem[] items) { this.items = items; }
    }
    
    /**
     * フォルダ項目情報
     */
    public static class FolderItem {
        private String itemId;
        private String itemName;
        /**
         * Holds the raw type string reported by the Item, with no mapping to another value.
         */
        private String itemType;
        
        public String getItemId() { return itemId; }
        public String getItemName() { return itemName; }
        public String getItemType() { return itemType; }
        
        public void setItemId(String itemId) { this.itemId = itemId; }
        public void setItemName(String itemName) { this.itemName = itemName; }
        public void setItemType(String itemType) { this.itemType = itemType; }
    }
    
    public ListFolderChildrenTaskV10(ElementContext elementContext) {
        super(elementContext);
    }
    
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(param);
        
        // Only BoxConfigurationException is caught and wrapped with its cause kept. Other
        // exceptions from the client pass up unchanged.
        try {
            // V10.0専用クライアントを取得
            BoxClientExV10 client = getClientExV10();
            
            // フォルダ内容を取得
            Items items = client.listFolderChildrenExById(param.getFolderId());
            
            // 結果を変換
            List<FolderItem> itemList = new ArrayList<>();
            List<Item> entries = items.getEntries();
            // A null entry list is handled like an empty one and gives a zero-length array, not an
            // error.
            if (entries != null) {
                for (Item item : entries) {
                    FolderItem folderItem = new FolderItem();
                    // Each FolderItem takes only the ID, name and type; every other Item field is
                    // dropped.
                    folderItem.setItemId(item.getId());
                    folderItem.setItemName(item.getName());
                    folderItem.setItemType(item.getType());
                    itemList.add(folderItem);
                }
            }
            
            // 結果を作成して返す
            Result result = new Result();
            // Passing a zero-length array lets toArray allocate a FolderItem array of the right
            // size. Three entries give an array of length 3, in the same order.
            result.setItems(itemList.toArray(new FolderItem[0]));
            
            return result;
            
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ内容一覧取得エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * Throws IllegalArgumentException for a null parameter, or for a folder ID that is null, empty
     * or whitespace only. The untrimmed ID is what gets sent.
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
