/*
 * Passes GetFileInfoTask's class to the FlowElementMetadata constructor and returns a fixed
 * Japanese display name for the file-information element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.GetFileInfoTask;

/**
 * V4拡張: ファイル情報取得タスクのメタデータ。
 */
public class GetFileInfoTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public GetFileInfoTaskMetadata() {
        super(GetFileInfoTask.class);
    }

    public String getElementName() {
        return "ファイル情報取得 (V4拡張)";
    }
}
