/*
 * Flow element metadata that binds GetFileMetadataTask to its display name.
 */
package org.example.box.ex.v4.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.filemetadata.GetFileMetadataTask;

/**
 * ファイルメタデータ取得 メタデータ
 */
public class GetFileMetadataTaskMetadata extends FlowElementMetadata {
    public GetFileMetadataTaskMetadata() {
        super(GetFileMetadataTask.class);
    }

    /**
     * Supplies the fixed element name; the suffix marks it as the V4 extension variant.
     */
    @Override
    public String getElementName() {
        return "ファイルメタデータ取得 (V4拡張)";
    }
}
