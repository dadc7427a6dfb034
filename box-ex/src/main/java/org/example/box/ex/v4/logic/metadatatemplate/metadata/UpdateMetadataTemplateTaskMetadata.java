/*
 * Binds the update metadata template task, whose generic type names this class, to the element
 * metadata base, and supplies its Japanese display name.
 */
package org.example.box.ex.v4.logic.metadatatemplate.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.metadatatemplate.UpdateMetadataTemplateTask;

/**
 * メタデータテンプレート更新タスクのメタデータ定義。
 */
public class UpdateMetadataTemplateTaskMetadata extends FlowElementMetadata {

    public UpdateMetadataTemplateTaskMetadata() {
        super(UpdateMetadataTemplateTask.class);
    }

    @Override
    public String getElementName() {
        return "メタデータテンプレート更新 (V4拡張)";
    }
}
