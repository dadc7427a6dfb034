/*
 * Flow-element metadata that binds DownloadFileTaskV10 to the display name "ファイルダウンロード (V10拡張)",
 * passing the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.DownloadFileTaskV10;

public class DownloadFileTaskV10Metadata extends FlowElementMetadata {

    public DownloadFileTaskV10Metadata() {
        super(DownloadFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルダウンロード (V10拡張)";
    }
}
