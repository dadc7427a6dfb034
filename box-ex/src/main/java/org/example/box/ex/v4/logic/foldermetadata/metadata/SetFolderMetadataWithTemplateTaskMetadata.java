/*
 * Describes SetFolderMetadataWithTemplateTask, which names this class as its metadata type, to the
 * logic-flow framework; the constructor binds back to that task class, and getElementName returns
 * its label.
 */
package org.example.box.ex.v4.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.foldermetadata.SetFolderMetadataWithTemplateTask;

/**
 * フォルダメタデータ設定（テンプレート指定）のメタデータ
 */
public class SetFolderMetadataWithTemplateTaskMetadata extends FlowElementMetadata {

    public SetFolderMetadataWithTemplateTaskMetadata() {
        super(SetFolderMetadataWithTemplateTask.class);
    }

    @Override
    public String getElementName() {
        return "フォルダメタデータ設定（テンプレート指定） (V4拡張)";
    }
}
