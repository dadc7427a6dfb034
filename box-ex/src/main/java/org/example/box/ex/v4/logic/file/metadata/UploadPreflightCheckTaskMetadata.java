/*
 * Binds UploadPreflightCheckTask to this metadata by passing its class to FlowElementMetadata, and
 * returns a fixed Japanese display name for the preflight check element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.UploadPreflightCheckTask;

/**
 * V4拡張: アップロード事前チェックタスクのメタデータ。
 */
public class UploadPreflightCheckTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public UploadPreflightCheckTaskMetadata() {
        super(UploadPreflightCheckTask.class);
    }

    public String getElementName() {
        return "アップロード事前チェック (V4拡張)";
    }
}
