/*
 * Flow element metadata that binds SetFileMetadataTask to its display name.
 */
package org.example.box.ex.v4.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.filemetadata.SetFileMetadataTask;

/**
 * ファイルメタデータ設定 メタデータ
 */
public class SetFileMetadataTaskMetadata extends FlowElementMetadata {
    public SetFileMetadataTaskMetadata() {
        super(SetFileMetadataTask.class);
    }

    /**
     * Supplies the fixed element name; the suffix marks it as the V4 extension variant.
     */
    @Override
    public String getElementName() {
        return "ファイルメタデータ設定 (V4拡張)";
    }
}
