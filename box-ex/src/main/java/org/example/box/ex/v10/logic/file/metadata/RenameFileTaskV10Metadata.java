/*
 * Flow-element metadata that binds RenameFileTaskV10 to the display name "ファイル名変更 (V10拡張)",
 * passing the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.RenameFileTaskV10;

public class RenameFileTaskV10Metadata extends FlowElementMetadata {

    public RenameFileTaskV10Metadata() {
        super(RenameFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル名変更 (V10拡張)";
    }
}
