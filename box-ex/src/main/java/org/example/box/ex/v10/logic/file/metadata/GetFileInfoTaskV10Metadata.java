/*
 * Flow-element metadata that binds GetFileInfoTaskV10 to the display name "ファイル情報取得 (V10拡張)",
 * passing the task class to the superclass constructor.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.GetFileInfoTaskV10;

public class GetFileInfoTaskV10Metadata extends FlowElementMetadata {

    public GetFileInfoTaskV10Metadata() {
        super(GetFileInfoTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル情報取得 (V10拡張)";
    }
}
