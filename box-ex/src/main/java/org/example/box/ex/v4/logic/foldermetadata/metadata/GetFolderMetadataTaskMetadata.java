/*
 * Describes the GetFolderMetadataTask flow element to the logic-flow framework: the constructor
 * ties this metadata to that task class, and getElementName supplies its displayed label.
 */
package org.example.box.ex.v4.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.foldermetadata.GetFolderMetadataTask;

/**
 * フォルダメタデータ取得のメタデータ
 */
public class GetFolderMetadataTaskMetadata extends FlowElementMetadata {

    public GetFolderMetadataTaskMetadata() {
        super(GetFolderMetadataTask.class);
    }

    @Override
    public String getElementName() {
        return "フォルダメタデータ取得 (V4拡張)";
    }
}
