/*
 * Supplies the flow-element metadata for DeleteFolderSharedLinkTask: the constructor passes that
 * task class to FlowElementMetadata, and getElementName returns the Japanese display name of the
 * V4 extended version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.DeleteFolderSharedLinkTask;

/**
 * フォルダ共有リンク削除タスクのメタデータ
 */
public class DeleteFolderSharedLinkTaskMetadata extends FlowElementMetadata {

    public DeleteFolderSharedLinkTaskMetadata() {
        super(DeleteFolderSharedLinkTask.class);
    }

    public String getElementName() {
        return "フォルダ共有リンク削除 (V4拡張)";
    }
}
