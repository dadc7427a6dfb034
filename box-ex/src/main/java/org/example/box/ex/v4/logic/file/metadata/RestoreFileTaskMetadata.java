/*
 * Passes the RestoreFileTask class to FlowElementMetadata and returns a fixed Japanese display
 * name for the file restore element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.RestoreFileTask;

/**
 * V4拡張: ファイル復元タスクのメタデータ。
 */
public class RestoreFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public RestoreFileTaskMetadata() {
        super(RestoreFileTask.class);
    }

    public String getElementName() {
        return "ファイル復元 (V4拡張)";
    }
}
