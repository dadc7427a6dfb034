/*
 * Passes the MoveFileTask class up to FlowElementMetadata and returns a constant Japanese display
 * name for the move element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.MoveFileTask;

/**
 * V4拡張: ファイル移動タスクのメタデータ。
 */
public class MoveFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public MoveFileTaskMetadata() {
        super(MoveFileTask.class);
    }

    public String getElementName() {
        return "ファイル移動 (V4拡張)";
    }
}
