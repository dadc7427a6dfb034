/*
 * Passes UpdateFileInfoTask's class up to FlowElementMetadata and supplies a fixed Japanese
 * display name for the file-information update element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.UpdateFileInfoTask;

/**
 * V4拡張: ファイル情報更新タスクのメタデータ。
 */
public class UpdateFileInfoTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public UpdateFileInfoTaskMetadata() {
        super(UpdateFileInfoTask.class);
    }

    public String getElementName() {
        return "ファイル情報更新 (V4拡張)";
    }
}
