/*
 * Flow-element metadata that binds MoveFileTaskV10 to the display name "ファイル移動 (V10拡張)", passing
 * the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.MoveFileTaskV10;

public class MoveFileTaskV10Metadata extends FlowElementMetadata {

    public MoveFileTaskV10Metadata() {
        super(MoveFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル移動 (V10拡張)";
    }
}
