/*
 * Binds DownloadFileVersionTask to this metadata by passing its class to the superclass
 * constructor, and returns a constant Japanese display name for the element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.DownloadFileVersionTask;

/**
 * V4拡張: ファイルバージョンダウンロードタスクのメタデータ。
 */
public class DownloadFileVersionTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public DownloadFileVersionTaskMetadata() {
        super(DownloadFileVersionTask.class);
    }

    public String getElementName() {
        return "ファイルバージョンダウンロード (V4拡張)";
    }
}
