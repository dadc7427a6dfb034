/*
 * Flow-element metadata that binds PromoteVersionTaskV10 to the Japanese display name for
 * promoting a file version, passing the task class to the superclass.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.PromoteVersionTaskV10;

public class PromoteVersionTaskV10Metadata extends FlowElementMetadata {

    public PromoteVersionTaskV10Metadata() {
        super(PromoteVersionTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルバージョン昇格 (V10拡張)";
    }
}
