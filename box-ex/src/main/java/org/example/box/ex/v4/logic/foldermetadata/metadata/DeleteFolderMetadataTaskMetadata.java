/*
 * Describes the DeleteFolderMetadataTask flow element to the logic-flow framework: the constructor
 * ties this metadata to that task class, and getElementName supplies its displayed label.
 */
package org.example.box.ex.v4.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.foldermetadata.DeleteFolderMetadataTask;

/**
 * フォルダメタデータ削除のメタデータ
 */
public class DeleteFolderMetadataTaskMetadata extends FlowElementMetadata {

    public DeleteFolderMetadataTaskMetadata() {
        super(DeleteFolderMetadataTask.class);
    }

    @Override
    public String getElementName() {
        return "フォルダメタデータ削除 (V4拡張)";
    }
}
