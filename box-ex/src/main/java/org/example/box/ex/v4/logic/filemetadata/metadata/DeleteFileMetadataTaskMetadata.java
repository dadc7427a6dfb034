/*
 * Flow element metadata that binds DeleteFileMetadataTask to its display name.
 */
package org.example.box.ex.v4.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.filemetadata.DeleteFileMetadataTask;

/**
 * ファイルメタデータ削除 メタデータ
 */
public class DeleteFileMetadataTaskMetadata extends FlowElementMetadata {
    public DeleteFileMetadataTaskMetadata() {
        super(DeleteFileMetadataTask.class);
    }

    /**
     * Supplies the fixed element name; the suffix marks it as the V4 extension variant.
     */
    @Override
    public String getElementName() {
        return "ファイルメタデータ削除 (V4拡張)";
    }
}
