package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.UploadLargeFileTaskV10;

/**
 * Metadata tied to UploadLargeFileTaskV10 by the superclass constructor. getElementName gives its
 * label.
 */
public class UploadLargeFileTaskV10Metadata extends FlowElementMetadata {

    public UploadLargeFileTaskV10Metadata() {
        super(UploadLargeFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "大容量ファイルアップロード (V10拡張)";
    }
}
