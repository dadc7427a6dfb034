/*
 * Lists the items of one Box folder as an array of ID, name and type triples. execute validates
 * folderId, gets a BoxClientEx from getClientEx and iterates the Iterable returned by
 * listFolderChildrenExById. Each BoxItem.Info becomes a FolderItem, collected in iteration order
 * into a list that is then copied into Result.items. A folder with no items yields a zero-length
 * array, not null. A missing client and configuration errors become RuntimeException.
 */
package org.example.box.ex.v4.logic.folder;

import com.box.sdk.BoxItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.folder.metadata.ListFolderChildrenTaskMetadata;

/**
 * フォルダ内容一覧取得タスク
 * フォルダ内のファイル・フォルダを一覧取得する
 *
 */
@LogicFlowElement(
    id = "im_boxV4ExListFolderChildren",
    category = BoxCategory.class,
    index = 680
)
public class ListFolderChildrenTask extends AbstractBoxExTask<ListFolderChildrenTaskMetadata, ListFolderChildrenTask.Parameter, ListFolderChildrenTask.Result> {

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
     * Wraps the listing; on every successful execute, items is set to a non-null array, possibly
     * of length zero.
     */
    public static class Result {
        private FolderItem[] items;

        public FolderItem[] getItems() {
            return items;
        }
        public void setItems(FolderItem[] items) {
            this.items = items;
        }
    }

    /**
     * One entry per returned item; itemType holds the string from getType() and is the only field
     * that tells items of different kinds apart.
     */
    public static class FolderItem {
        private String itemId;
        private String itemName;
        private String itemType;

        public String getItemId() {
            return itemId;
        }
        public String getItemName() {
            return itemName;
        }
        public String getItemType() {
            return itemType;
        }
        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
        public void setItemType(String itemType) {
            this.itemType = itemType;
        }
    }

    /**
     * コンストラクタ
     */
    public ListFolderChildrenTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(parameter);

        // Only BoxConfigurationException is wrapped; a failure raised while iterating the children
        // passes out unchanged.
        try {
            BoxClientEx client = getClientEx();
            if (client != null) {
                Iterable<BoxItem.Info> itemInfos = client.listFolderChildrenExById(parameter.getFolderId());

                // A list grows as items arrive, because the Iterable gives no count up front; the
                // Iterable is consumed exactly once here.
                List<FolderItem> itemList = new ArrayList<>();
                for (BoxItem.Info itemInfo : itemInfos) {
                    FolderItem item = new FolderItem();
                    item.setItemId(itemInfo.getID());
                    item.setItemName(itemInfo.getName());
                    item.setItemType(itemInfo.getType());
                    itemList.add(item);
                }

                Result result = new Result();
                // toArray(new FolderItem[0]) sizes the array from the list: three listed items
                // give a FolderItem[3] in iteration order, and no items give FolderItem[0].
                result.setItems(itemList.toArray(new FolderItem[0]));

                return result;
            } else {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ内容一覧取得エラー（設定エラー）: " + e.getMessage(), e);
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
        // The null check comes before trim(), so an ID of "  " is rejected as missing rather than
        // being passed to the client.
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
