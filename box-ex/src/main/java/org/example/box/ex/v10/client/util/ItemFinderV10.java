package org.example.box.ex.v10.client.util;

import java.util.Iterator;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.managers.folders.GetFolderItemsQueryParams;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.item.Item;
import org.example.box.v10.sdkgen.schemas.items.Items;

/**
 * Box v10 Java SDKでのアイテム検索ユーティリティ
 * 
 * 指定されたフォルダから指定されたファイル名のファイルを検索する。
 * Box SDKの404エラーは正常系として扱う。
 */
public class ItemFinderV10 {
    
    /**
     * Fixed at construction, so every lookup from this instance goes through the same client.
     */
    private final BoxClient v10Client;
    
    public ItemFinderV10(BoxClient v10Client) {
        this.v10Client = v10Client;
    }
    
    /**
     * 指定されたフォルダから指定されたファイル名のファイルを検索する。
     * 
     * @param folderId フォルダID
     * @param fileName 検索するファイル名
     * @return 見つかったファイル情報。見つからない場合はnull
     */
    public FileFull findFileV10(String folderId, String fileName) {
        // Only BoxSDKError is caught here. Any other exception from the listing or from the detail
        // lookup reaches the caller unchanged.
        try {
            String marker = null;
            do {
                GetFolderItemsQueryParams.Builder paramsBuilder = new GetFolderItemsQueryParams.Builder().usemarker(true);
                if (marker != null) {
                    paramsBuilder.marker(marker);
                }
                Items folderItems = v10Client.folders.getFolderItems(folderId, paramsBuilder.build());
                
                // A null entry list is treated like an empty page.
                if (folderItems.getEntries() != null) {
                    Iterator<Item> iterator = folderItems.getEntries().iterator();
                    while (iterator.hasNext()) {
                        Item item = iterator.next();
                        // The match is exact and case-sensitive on the name, and only items of type
                        // file count. The first match wins, and its full details are fetched by ID.
                        if ("file".equals(item.getType()) && fileName.equals(item.getName())) {
                            // 見つかったファイルの詳細情報を取得
                            return v10Client.files.getFileById(item.getId());
                        }
                    }
                }
                marker = folderItems.getNextMarker();
            } while (marker != null && !marker.isEmpty());
            
            // 見つからない場合
            return null;
            
        } catch (BoxSDKError e) {
            // 404 (Not Found) エラーは正常系として扱い、nullを返す
            String errorMessage = e.getMessage();
            // An SDK error whose message holds 404 as a standalone number, or "not found" in any
            // case, yields null, so a missing folder and a missing file look the same to the
            // caller. Other errors, and errors with no message, are rethrown.
            if (errorMessage != null && 
                (ErrorHandler.containsCode(errorMessage, "404") || 
                 errorMessage.toLowerCase().contains("not found"))) {
                return null;
            }
            
            // その他のエラーは再スロー
            throw e;
        }
    }
    
    /**
     * BoxClientを取得する
     * @return BoxClient
     */
    public BoxClient getV10Client() {
        return v10Client;
    }
}
