/*
 * Supplies the flow-element metadata for GetFolderSharedLinkTask: the constructor passes its class
 * to FlowElementMetadata, and getElementName returns the Japanese display name of the V4 extended
 * version.
 */
package org.example.box.ex.v4.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.folder.GetFolderSharedLinkTask;

/**
 * フォルダ共有リンク取得タスクのメタデータ
 */
public class GetFolderSharedLinkTaskMetadata extends FlowElementMetadata {

    public GetFolderSharedLinkTaskMetadata() {
        super(GetFolderSharedLinkTask.class);
    }

    public String getElementName() {
        return "フォルダ共有リンク取得 (V4拡張)";
    }
}
