/*
 * Associates ListCollaborationsOnFolderTask with the flow engine through the superclass
 * constructor and supplies the fixed Japanese name shown for it.
 */
package org.example.box.ex.v4.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.collaboration.ListCollaborationsOnFolderTask;

public class ListCollaborationsOnFolderTaskMetadata extends FlowElementMetadata {
    
    public ListCollaborationsOnFolderTaskMetadata() {
        super(ListCollaborationsOnFolderTask.class);
    }

    @Override
    public String getElementName() {
        return "フォルダコラボレーション一覧取得 (V4拡張)";
    }
}
