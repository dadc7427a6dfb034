/*
 * Hands DownloadFileTask's class to the FlowElementMetadata constructor and supplies a fixed
 * Japanese display name for the download element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.DownloadFileTask;

/**
 * V4拡張: ファイルダウンロードタスクのメタデータ。
 */
public class DownloadFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public DownloadFileTaskMetadata() {
        super(DownloadFileTask.class);
    }

    public String getElementName() {
        return "ファイルダウンロード (V4拡張)";
    }
}
