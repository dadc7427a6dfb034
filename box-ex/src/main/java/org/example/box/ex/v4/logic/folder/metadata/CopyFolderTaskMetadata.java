/*
 * Supplies the flow-element metadata for CopyFolderTask by passing its class to
 * FlowElementMetadata and returning the Japanese display name of the V4 extended version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.CopyFolderTask;

/**
 * CopyFolderTask のメタデータ（V4拡張版）
 */
public class CopyFolderTaskMetadata extends FlowElementMetadata {

    public CopyFolderTaskMetadata() {
        super(CopyFolderTask.class);
    }

    public String getElementName() {
        return "フォルダコピー (V4拡張)";
    }
}
