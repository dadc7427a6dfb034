/*
 * Hands the UploadLargeFileTask class to the superclass constructor and returns a fixed Japanese
 * display name that labels the large-file upload element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.UploadLargeFileTask;

/**
 * V4拡張: 大容量ファイルアップロードタスクのメタデータ。
 */
public class UploadLargeFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public UploadLargeFileTaskMetadata() {
        super(UploadLargeFileTask.class);
    }

    public String getElementName() {
        return "大容量ファイルアップロード (V4拡張)";
    }
}
