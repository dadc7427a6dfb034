/*
 * Describes the CreateCollaborationOnFileTaskV10 element to the flow framework: the constructor
 * binds this metadata to that task class, and getElementName returns a fixed Japanese label.
 */
package org.example.box.ex.v10.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.collaboration.CreateCollaborationOnFileTaskV10;

/**
 * ファイルコラボレーション作成タスクV10のメタデータ。
 */
public class CreateCollaborationOnFileTaskV10Metadata extends FlowElementMetadata {

    public CreateCollaborationOnFileTaskV10Metadata() {
        super(CreateCollaborationOnFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルコラボレーション作成 (V10拡張)";
    }
}
