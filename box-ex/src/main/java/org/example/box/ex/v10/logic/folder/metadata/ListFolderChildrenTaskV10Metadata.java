/*
 * Flow-element metadata for listing a folder's contents. The constructor hands
 * ListFolderChildrenTaskV10 to FlowElementMetadata, and getElementName returns a fixed Japanese
 * element name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.ListFolderChildrenTaskV10;

/**
 * フォルダ内容一覧取得タスク（V10拡張） - メタデータ
 */
public class ListFolderChildrenTaskV10Metadata extends FlowElementMetadata {
    
    public ListFolderChildrenTaskV10Metadata() {
        super(ListFolderChildrenTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ内容一覧取得 (V10拡張)";
    }
}
