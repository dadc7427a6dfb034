/*
 * Links UploadFileTask to this metadata via the FlowElementMetadata constructor and returns a
 * constant Japanese display name for the upload element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.UploadFileTask;

/**
 * V4拡張: ファイルアップロードタスクのメタデータ。
 */
public class UploadFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public UploadFileTaskMetadata() {
        super(UploadFileTask.class);
    }

    public String getElementName() {
        return "ファイルアップロード (V4拡張)";
    }
}
