/*
 * Describes the GetFolderMetadataWithTemplateTask flow element to the logic-flow framework: the
 * constructor binds this metadata to that task class, and getElementName returns the label the
 * flow shows for it.
 */
package org.example.box.ex.v4.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.foldermetadata.GetFolderMetadataWithTemplateTask;

/**
 * フォルダメタデータ取得（テンプレート指定）のメタデータ
 */
public class GetFolderMetadataWithTemplateTaskMetadata extends FlowElementMetadata {

    public GetFolderMetadataWithTemplateTaskMetadata() {
        super(GetFolderMetadataWithTemplateTask.class);
    }

    @Override
    public String getElementName() {
        return "フォルダメタデータ取得（テンプレート指定） (V4拡張)";
    }
}
