/*
 * Links DeleteFileTask to its metadata through the FlowElementMetadata constructor and gives the
 * element a constant Japanese display name string.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.DeleteFileTask;

/**
 * V4拡張: ファイル削除タスクのメタデータ。
 */
public class DeleteFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public DeleteFileTaskMetadata() {
        super(DeleteFileTask.class);
    }

    public String getElementName() {
        return "ファイル削除 (V4拡張)";
    }
}
