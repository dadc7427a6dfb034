package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.UploadPreflightCheckTaskV10;

/**
 * Metadata tied to UploadPreflightCheckTaskV10 by the superclass constructor. getElementName gives
 * its label.
 */
public class UploadPreflightCheckTaskV10Metadata extends FlowElementMetadata {

    public UploadPreflightCheckTaskV10Metadata() {
        super(UploadPreflightCheckTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "アップロード事前チェック (V10拡張)";
    }
}
