/*
 * Flow-element metadata that binds RestoreFileTaskV10 to the display name "ファイル復元 (V10拡張)",
 * passing the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.RestoreFileTaskV10;

public class RestoreFileTaskV10Metadata extends FlowElementMetadata {

    public RestoreFileTaskV10Metadata() {
        super(RestoreFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル復元 (V10拡張)";
    }
}
