package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.UploadNewVersionTaskV10;

/**
 * Metadata tied to UploadNewVersionTaskV10 by the superclass constructor. getElementName gives its
 * label.
 */
public class UploadNewVersionTaskV10Metadata extends FlowElementMetadata {

    public UploadNewVersionTaskV10Metadata() {
        super(UploadNewVersionTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル新バージョンアップロード (V10拡張)";
    }
}
