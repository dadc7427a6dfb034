/*
 * Passes the DeleteVersionTask class up to FlowElementMetadata and returns a fixed Japanese
 * display name that identifies this version-deletion element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.DeleteVersionTask;

/**
 * V4拡張: ファイルバージョン削除タスクのメタデータ。
 */
public class DeleteVersionTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public DeleteVersionTaskMetadata() {
        super(DeleteVersionTask.class);
    }

    public String getElementName() {
        return "ファイルバージョン削除 (V4拡張)";
    }
}
