/*
 * Supplies the flow-element metadata for RenameFolderTask by passing its class to
 * FlowElementMetadata and returning the Japanese display name of the V4 extended version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.RenameFolderTask;

/**
 * フォルダ名変更タスクのメタデータ
 */
public class RenameFolderTaskMetadata extends FlowElementMetadata {

    public RenameFolderTaskMetadata() {
        super(RenameFolderTask.class);
    }

    public String getElementName() {
        return "フォルダ名変更 (V4拡張)";
    }
}
