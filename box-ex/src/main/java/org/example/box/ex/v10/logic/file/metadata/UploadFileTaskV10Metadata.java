package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.UploadFileTaskV10;

/**
 * Metadata tied to UploadFileTaskV10 by the superclass constructor. getElementName gives its label.
 */
public class UploadFileTaskV10Metadata extends FlowElementMetadata {

    public UploadFileTaskV10Metadata() {
        super(UploadFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルアップロード (V10拡張)";
    }
}
