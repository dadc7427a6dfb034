/*
 * Supplies the flow-element metadata for GetFolderInfoTask: the constructor passes its class to
 * FlowElementMetadata, and getElementName returns the Japanese display name of the V4 extended
 * version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.GetFolderInfoTask;

/**
 * GetFolderInfoTask のメタデータ（V4拡張版）
 */
public class GetFolderInfoTaskMetadata extends FlowElementMetadata {
    
    public GetFolderInfoTaskMetadata() {
        super(GetFolderInfoTask.class);
    }
    
    public String getElementName() {
        return "フォルダ情報取得 (V4拡張)";
    }
}
