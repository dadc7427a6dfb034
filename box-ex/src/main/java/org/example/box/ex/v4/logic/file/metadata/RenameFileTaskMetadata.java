/*
 * Hands RenameFileTask's class to the FlowElementMetadata constructor and supplies a constant
 * Japanese display name for the rename element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.RenameFileTask;

/**
 * V4拡張: ファイル名変更タスクのメタデータ。
 */
public class RenameFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public RenameFileTaskMetadata() {
        super(RenameFileTask.class);
    }

    public String getElementName() {
        return "ファイル名変更 (V4拡張)";
    }
}
