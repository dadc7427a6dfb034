/*
 * Flow-element metadata that binds UpdateFileInfoTaskV10 to the display name "ファイル情報更新 (V10拡張)",
 * passing the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.UpdateFileInfoTaskV10;

public class UpdateFileInfoTaskV10Metadata extends FlowElementMetadata {

    public UpdateFileInfoTaskV10Metadata() {
        super(UpdateFileInfoTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル情報更新 (V10拡張)";
    }
}
