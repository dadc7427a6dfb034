/*
 * Ties CreateCollaborationOnFileTask to the flow engine as an element type and returns the fixed
 * Japanese display name shown for it.
 */
package org.example.box.ex.v4.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.collaboration.CreateCollaborationOnFileTask;

public class CreateCollaborationOnFileTaskMetadata extends FlowElementMetadata {
    
    public CreateCollaborationOnFileTaskMetadata() {
        super(CreateCollaborationOnFileTask.class);
    }

    @Override
    public String getElementName() {
        return "ファイルコラボレーション作成 (V4拡張)";
    }
}
