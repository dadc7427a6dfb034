/*
 * Describes the SetFolderMetadataTask flow element to the logic-flow framework: the constructor
 * ties this metadata to that task class, and getElementName supplies its displayed label.
 */
package org.example.box.ex.v4.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.foldermetadata.SetFolderMetadataTask;

/**
 * フォルダメタデータ設定のメタデータ
 */
public class SetFolderMetadataTaskMetadata extends FlowElementMetadata {

    public SetFolderMetadataTaskMetadata() {
        super(SetFolderMetadataTask.class);
    }

    @Override
    public String getElementName() {
        return "フォルダメタデータ設定 (V4拡張)";
    }
}
