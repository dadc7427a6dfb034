/*
 * Supplies flow-element metadata for CreateCollaborationOnFolderTaskV10 by handing that class to
 * the FlowElementMetadata constructor; getElementName always returns the same constant label,
 * independent of any instance state.
 */
package org.example.box.ex.v10.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.collaboration.CreateCollaborationOnFolderTaskV10;

/**
 * フォルダコラボレーション作成タスクV10のメタデータ。
 */
public class CreateCollaborationOnFolderTaskV10Metadata extends FlowElementMetadata {

    public CreateCollaborationOnFolderTaskV10Metadata() {
        super(CreateCollaborationOnFolderTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "フォルダコラボレーション作成 (V10拡張)";
    }
}
