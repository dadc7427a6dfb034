/*
 * Supplies the flow-element metadata for ListFolderChildrenTask: the constructor passes its class
 * to FlowElementMetadata, and getElementName returns the Japanese display name of the V4 extended
 * version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.ListFolderChildrenTask;

/**
 * フォルダ内容一覧取得タスクのメタデータ
 */
public class ListFolderChildrenTaskMetadata extends FlowElementMetadata {
    
    public ListFolderChildrenTaskMetadata() {
        super(ListFolderChildrenTask.class);
    }
    
    public String getElementName() {
        return "フォルダ内容一覧取得 (V4拡張)";
    }
}
