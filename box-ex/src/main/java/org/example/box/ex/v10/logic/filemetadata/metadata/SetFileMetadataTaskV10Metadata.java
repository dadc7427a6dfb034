/*
 * Supplies flow-element metadata for the file-metadata set task: getElementName returns a fixed
 * name, and the constructor gives SetFileMetadataTaskV10.class to the FlowElementMetadata
 * superclass.
 */
package org.example.box.ex.v10.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.filemetadata.SetFileMetadataTaskV10;

/**
 * ファイルメタデータ設定タスク (V10拡張) のメタデータ
 */
public class SetFileMetadataTaskV10Metadata extends FlowElementMetadata {

    @Override
    public String getElementName() {
        return "ファイルメタデータ設定 (V10拡張)";
    }

    public SetFileMetadataTaskV10Metadata() {
        super(SetFileMetadataTaskV10.class);
    }
}
