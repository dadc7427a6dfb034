/*
 * Flow-element metadata that binds LockFileTaskV10 to the display name "ファイルロック (V10拡張)", passing
 * the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.LockFileTaskV10;

public class LockFileTaskV10Metadata extends FlowElementMetadata {

    public LockFileTaskV10Metadata() {
        super(LockFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルロック (V10拡張)";
    }
}
