/*
 * Supplies flow-element metadata for the file-metadata get task: getElementName returns a fixed
 * name, and the constructor gives GetFileMetadataTaskV10.class to the FlowElementMetadata
 * superclass.
 */
package org.example.box.ex.v10.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.filemetadata.GetFileMetadataTaskV10;

/**
 * ファイルメタデータ取得タスク (V10拡張) のメタデータ
 */
public class GetFileMetadataTaskV10Metadata extends FlowElementMetadata {

    @Override
    public String getElementName() {
        return "ファイルメタデータ取得 (V10拡張)";
    }

    public GetFileMetadataTaskV10Metadata() {
        super(GetFileMetadataTaskV10.class);
    }
}
