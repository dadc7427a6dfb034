/*
 * Provides metadata for ListCollaborationsOnFileTaskV10: the no-argument constructor registers
 * that task class with the FlowElementMetadata base, and getElementName returns one fixed label
 * string on every call.
 */
package org.example.box.ex.v10.logic.collaboration.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.collaboration.ListCollaborationsOnFileTaskV10;

/**
 * ファイルコラボレーション一覧取得タスクV10のメタデータ。
 */
public class ListCollaborationsOnFileTaskV10Metadata extends FlowElementMetadata {

    public ListCollaborationsOnFileTaskV10Metadata() {
        super(ListCollaborationsOnFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルコラボレーション一覧取得 (V10拡張)";
    }
}
