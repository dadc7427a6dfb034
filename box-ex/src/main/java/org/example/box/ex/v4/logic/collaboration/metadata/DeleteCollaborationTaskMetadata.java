/*
 * Binds DeleteCollaborationTask to the flow engine via the superclass constructor and returns the
 * fixed Japanese name shown for it.
 */
package org.example.box.ex.v4.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.collaboration.DeleteCollaborationTask;

public class DeleteCollaborationTaskMetadata extends FlowElementMetadata {
    
    public DeleteCollaborationTaskMetadata() {
        super(DeleteCollaborationTask.class);
    }

    @Override
    public String getElementName() {
        return "コラボレーション削除 (V4拡張)";
    }
}
