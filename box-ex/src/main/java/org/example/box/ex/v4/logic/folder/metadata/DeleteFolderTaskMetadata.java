/*
 * Supplies the flow-element metadata for DeleteFolderTask: the constructor passes its class to
 * FlowElementMetadata, and getElementName returns the Japanese display name of the V4 extended
 * version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.DeleteFolderTask;

/**
 * DeleteFolderTask のメタデータ（V4拡張版）
 */
public class DeleteFolderTaskMetadata extends FlowElementMetadata {
    
    public DeleteFolderTaskMetadata() {
        super(DeleteFolderTask.class);
    }
    
    public String getElementName() {
        return "フォルダ削除 (V4拡張)";
    }
}
