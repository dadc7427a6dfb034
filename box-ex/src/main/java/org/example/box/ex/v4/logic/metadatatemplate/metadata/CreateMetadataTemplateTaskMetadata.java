/*
 * Binds the create metadata template task to the logic-flow element metadata base by passing its
 * class, and supplies the Japanese display name shown for that element.
 */
package org.example.box.ex.v4.logic.metadatatemplate.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.metadatatemplate.CreateMetadataTemplateTask;

/**
 * メタデータテンプレート作成タスクのメタデータ定義。
 */
public class CreateMetadataTemplateTaskMetadata extends FlowElementMetadata {

    public CreateMetadataTemplateTaskMetadata() {
        super(CreateMetadataTemplateTask.class);
    }

    @Override
    public String getElementName() {
        return "メタデータテンプレート作成 (V4拡張)";
    }
}
