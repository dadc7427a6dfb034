/*
 * Supplies the flow-element metadata for MoveFolderTask by passing its class to
 * FlowElementMetadata and returning the Japanese display name of the V4 extended version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.MoveFolderTask;

/**
 * MoveFolderTask のメタデータ（V4拡張版）
 */
public class MoveFolderTaskMetadata extends FlowElementMetadata {

    public MoveFolderTaskMetadata() {
        super(MoveFolderTask.class);
    }

    public String getElementName() {
        return "フォルダ移動 (V4拡張)";
    }
}
