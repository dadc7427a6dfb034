/*
 * Supplies the flow-element metadata for CreateFolderTask by passing its class to
 * FlowElementMetadata and returning the Japanese display name of the V4 extended version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.CreateFolderTask;

/**
 * CreateFolderTask のメタデータ（V4拡張版）
 */
public class CreateFolderTaskMetadata extends FlowElementMetadata {

    public CreateFolderTaskMetadata() {
        super(CreateFolderTask.class);
    }

    public String getElementName() {
        return "フォルダ作成 (V4拡張)";
    }
}
