/*
 * Passes DeleteFileSharedLinkTask's class to the FlowElementMetadata constructor and returns a
 * fixed Japanese display name, so the two stay paired for this element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.DeleteFileSharedLinkTask;

/**
 * V4拡張: ファイル共有リンク削除タスクのメタデータ。
 */
public class DeleteFileSharedLinkTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public DeleteFileSharedLinkTaskMetadata() {
        super(DeleteFileSharedLinkTask.class);
    }

    public String getElementName() {
        return "ファイル共有リンク削除 (V4拡張)";
    }
}
