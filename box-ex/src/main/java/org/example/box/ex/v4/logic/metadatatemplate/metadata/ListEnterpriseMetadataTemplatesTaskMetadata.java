/*
 * Binds the list enterprise metadata templates task to the logic-flow element metadata base by
 * passing its class, and supplies the Japanese display name shown for that element.
 */
package org.example.box.ex.v4.logic.metadatatemplate.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.metadatatemplate.ListEnterpriseMetadataTemplatesTask;

/**
 * エンタープライズメタデータテンプレート一覧取得タスクのメタデータ定義。
 */
public class ListEnterpriseMetadataTemplatesTaskMetadata extends FlowElementMetadata {

    public ListEnterpriseMetadataTemplatesTaskMetadata() {
        super(ListEnterpriseMetadataTemplatesTask.class);
    }

    @Override
    public String getElementName() {
        return "エンタープライズメタデータテンプレート一覧取得 (V4拡張)";
    }
}
