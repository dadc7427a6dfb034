/*
 * Binds the delete metadata template task to the logic-flow element metadata base by passing its
 * class, and supplies the Japanese display name shown for that element.
 */
package org.example.box.ex.v4.logic.metadatatemplate.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.metadatatemplate.DeleteMetadataTemplateTask;

/**
 * メタデータテンプレート削除タスクのメタデータ定義。
 */
public class DeleteMetadataTemplateTaskMetadata extends FlowElementMetadata {

    public DeleteMetadataTemplateTaskMetadata() {
        super(DeleteMetadataTemplateTask.class);
    }

    @Override
    public String getElementName() {
        return "メタデータテンプレート削除 (V4拡張)";
    }
}
