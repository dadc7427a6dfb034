/*
 * Flow-element metadata that binds DeleteVersionTaskV10 to the Japanese display name for deleting
 * a file version, passing the task class to the superclass.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.DeleteVersionTaskV10;

public class DeleteVersionTaskV10Metadata extends FlowElementMetadata {

    public DeleteVersionTaskV10Metadata() {
        super(DeleteVersionTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルバージョン削除 (V10拡張)";
    }
}
