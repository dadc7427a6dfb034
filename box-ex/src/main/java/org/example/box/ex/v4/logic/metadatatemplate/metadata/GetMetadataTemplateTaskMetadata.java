/*
 * Binds the get metadata template task to the logic-flow element metadata base by passing its
 * class, and supplies the Japanese display name shown for the element.
 */
package org.example.box.ex.v4.logic.metadatatemplate.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.metadatatemplate.GetMetadataTemplateTask;

/**
 * メタデータテンプレート取得タスクのメタデータ定義。
 */
public class GetMetadataTemplateTaskMetadata extends FlowElementMetadata {

    public GetMetadataTemplateTaskMetadata() {
        super(GetMetadataTemplateTask.class);
    }

    @Override
    public String getElementName() {
        return "メタデータテンプレート取得 (V4拡張)";
    }
}
