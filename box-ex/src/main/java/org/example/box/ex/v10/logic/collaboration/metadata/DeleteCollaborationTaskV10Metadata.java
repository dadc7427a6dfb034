/*
 * Ties DeleteCollaborationTaskV10 to its metadata by passing the task class to the
 * FlowElementMetadata constructor, and names the element with a constant label returned by
 * getElementName.
 */
package org.example.box.ex.v10.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.collaboration.DeleteCollaborationTaskV10;

/**
 * コラボレーション削除タスクV10のメタデータ。
 */
public class DeleteCollaborationTaskV10Metadata extends FlowElementMetadata {

    public DeleteCollaborationTaskV10Metadata() {
        super(DeleteCollaborationTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "コラボレーション削除 (V10拡張)";
    }
}
