/*
 * Flow-element metadata that binds CopyFileTaskV10 to the display name "ファイルコピー (V10拡張)" shown for
 * it in the flow designer.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.CopyFileTaskV10;

public class CopyFileTaskV10Metadata extends FlowElementMetadata {

    public CopyFileTaskV10Metadata() {
        super(CopyFileTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルコピー (V10拡張)";
    }
}
