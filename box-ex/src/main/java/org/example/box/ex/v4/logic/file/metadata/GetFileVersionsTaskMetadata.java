/*
 * Passes GetFileVersionsTask's class to the superclass constructor and returns a constant Japanese
 * display name for the version-history element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.GetFileVersionsTask;

/**
 * V4拡張: ファイルバージョン履歴取得タスクのメタデータ。
 */
public class GetFileVersionsTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public GetFileVersionsTaskMetadata() {
        super(GetFileVersionsTask.class);
    }

    public String getElementName() {
        return "ファイルバージョン履歴取得 (V4拡張)";
    }
}
