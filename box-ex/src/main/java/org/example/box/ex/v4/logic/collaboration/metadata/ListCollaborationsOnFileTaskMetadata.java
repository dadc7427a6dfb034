/*
 * Links ListCollaborationsOnFileTask to the flow engine as an element type and provides the fixed
 * Japanese display name for it.
 */
package org.example.box.ex.v4.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.collaboration.ListCollaborationsOnFileTask;

public class ListCollaborationsOnFileTaskMetadata extends FlowElementMetadata {
    
    public ListCollaborationsOnFileTaskMetadata() {
        super(ListCollaborationsOnFileTask.class);
    }

    @Override
    public String getElementName() {
        return "ファイルコラボレーション一覧取得 (V4拡張)";
    }
}
