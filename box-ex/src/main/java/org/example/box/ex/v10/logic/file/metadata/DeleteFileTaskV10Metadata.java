/*
 * Flow-element metadata that binds DeleteFileTaskV10 to the display name "ファイル削除 (V10拡張)", passing
 * the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.DeleteFileTaskV10;

public class DeleteFileTaskV10Metadata extends FlowElementMetadata {

    public DeleteFileTaskV10Metadata() {
        super(DeleteFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル削除 (V10拡張)";
    }
}
