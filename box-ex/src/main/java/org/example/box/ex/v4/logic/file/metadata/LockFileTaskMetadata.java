/*
 * Binds LockFileTask to its metadata via the FlowElementMetadata constructor and supplies a fixed
 * Japanese display name string.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.LockFileTask;

/**
 * V4拡張: ファイルロックタスクのメタデータ。
 */
public class LockFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public LockFileTaskMetadata() {
        super(LockFileTask.class);
    }

    public String getElementName() {
        return "ファイルロック (V4拡張)";
    }
}
