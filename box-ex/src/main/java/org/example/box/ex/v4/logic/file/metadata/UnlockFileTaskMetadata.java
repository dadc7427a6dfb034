/*
 * Binds UnlockFileTask to its metadata through the superclass constructor and returns a constant
 * Japanese display name for the unlock element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.UnlockFileTask;

/**
 * V4拡張: ファイルロック解除タスクのメタデータ。
 */
public class UnlockFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public UnlockFileTaskMetadata() {
        super(UnlockFileTask.class);
    }

    public String getElementName() {
        return "ファイルロック解除 (V4拡張)";
    }
}
