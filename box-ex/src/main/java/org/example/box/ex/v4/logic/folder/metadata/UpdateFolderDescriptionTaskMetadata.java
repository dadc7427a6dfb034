/*
 * Supplies the metadata type that UpdateFolderDescriptionTask names in its generic signature: the
 * constructor passes that task class to FlowElementMetadata, and getElementName returns its
 * Japanese display name.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.UpdateFolderDescriptionTask;

/**
 * フォルダ説明更新タスクのメタデータ
 */
public class UpdateFolderDescriptionTaskMetadata extends FlowElementMetadata {

    public UpdateFolderDescriptionTaskMetadata() {
        super(UpdateFolderDescriptionTask.class);
    }

    public String getElementName() {
        return "フォルダ説明更新 (V4拡張)";
    }
}
