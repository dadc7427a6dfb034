/*
 * Passes UploadNewVersionTask's class to the FlowElementMetadata constructor and supplies a
 * constant Japanese display name for the new-version upload element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.UploadNewVersionTask;

/**
 * V4拡張: ファイル新バージョンアップロードタスクのメタデータ。
 */
public class UploadNewVersionTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public UploadNewVersionTaskMetadata() {
        super(UploadNewVersionTask.class);
    }

    public String getElementName() {
        return "ファイル新バージョンアップロード (V4拡張)";
    }
}
