/*
 * Registers ListCollaborationsOnFolderTaskV10 as the task behind this metadata through the
 * FlowElementMetadata constructor; getElementName returns a constant label, so the name never
 * varies between calls or instances.
 */
package org.example.box.ex.v10.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.collaboration.ListCollaborationsOnFolderTaskV10;

/**
 * フォルダコラボレーション一覧取得タスクV10のメタデータ。
 */
public class ListCollaborationsOnFolderTaskV10Metadata extends FlowElementMetadata {

    public ListCollaborationsOnFolderTaskV10Metadata() {
        super(ListCollaborationsOnFolderTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "フォルダコラボレーション一覧取得 (V10拡張)";
    }
}
