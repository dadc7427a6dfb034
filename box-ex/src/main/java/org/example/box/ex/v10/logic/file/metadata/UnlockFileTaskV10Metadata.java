/*
 * Flow-element metadata that binds UnlockFileTaskV10 to the display name "ファイルロック解除 (V10拡張)",
 * passing the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.UnlockFileTaskV10;

public class UnlockFileTaskV10Metadata extends FlowElementMetadata {

    public UnlockFileTaskV10Metadata() {
        super(UnlockFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルロック解除 (V10拡張)";
    }
}
