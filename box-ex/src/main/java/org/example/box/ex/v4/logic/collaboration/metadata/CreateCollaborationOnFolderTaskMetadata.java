/*
 * Registers CreateCollaborationOnFolderTask with the flow engine through the superclass
 * constructor and supplies the fixed Japanese name displayed for it.
 */
package org.example.box.ex.v4.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.collaboration.CreateCollaborationOnFolderTask;

public class CreateCollaborationOnFolderTaskMetadata extends FlowElementMetadata {
    
    public CreateCollaborationOnFolderTaskMetadata() {
        super(CreateCollaborationOnFolderTask.class);
    }

    @Override
    public String getElementName() {
        return "フォルダコラボレーション作成 (V4拡張)";
    }
}
