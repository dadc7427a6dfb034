/*
 * Links PromoteVersionTask to this metadata through the superclass constructor and returns a fixed
 * Japanese display name for the version promotion element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.PromoteVersionTask;

/**
 * V4拡張: ファイルバージョン昇格タスクのメタデータ。
 */
public class PromoteVersionTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public PromoteVersionTaskMetadata() {
        super(PromoteVersionTask.class);
    }

    public String getElementName() {
        return "ファイルバージョン昇格 (V4拡張)";
    }
}
