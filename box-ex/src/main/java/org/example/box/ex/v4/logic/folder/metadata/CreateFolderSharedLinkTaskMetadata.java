/*
 * Supplies the flow-element metadata for CreateFolderSharedLinkTask: the constructor passes that
 * task class to FlowElementMetadata, and getElementName returns the Japanese display name of the
 * V4 extended version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.CreateFolderSharedLinkTask;

/**
 * フォルダ共有リンク作成タスクのメタデータ
 */
public class CreateFolderSharedLinkTaskMetadata extends FlowElementMetadata {

    public CreateFolderSharedLinkTaskMetadata() {
        super(CreateFolderSharedLinkTask.class);
    }

    public String getElementName() {
        return "フォルダ共有リンク作成 (V4拡張)";
    }
}
