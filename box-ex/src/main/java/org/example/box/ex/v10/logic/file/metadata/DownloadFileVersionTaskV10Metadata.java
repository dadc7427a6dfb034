/*
 * Flow-element metadata that registers DownloadFileVersionTaskV10 with the superclass and returns
 * the Japanese display name for downloading a specific file version.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.DownloadFileVersionTaskV10;

public class DownloadFileVersionTaskV10Metadata extends FlowElementMetadata {

    public DownloadFileVersionTaskV10Metadata() {
        super(DownloadFileVersionTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルバージョンダウンロード (V10拡張)";
    }
}
