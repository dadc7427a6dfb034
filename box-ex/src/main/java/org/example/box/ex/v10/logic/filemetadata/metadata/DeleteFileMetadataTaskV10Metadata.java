/*
 * Supplies flow-element metadata for the file-metadata delete task: getElementName returns a fixed
 * display name, and the constructor hands DeleteFileMetadataTaskV10.class to the
 * FlowElementMetadata superclass to link the two.
 */
package org.example.box.ex.v10.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.filemetadata.DeleteFileMetadataTaskV10;

/**
 * ファイルメタデータ削除タスク (V10拡張) のメタデータ定義
 */
public class DeleteFileMetadataTaskV10Metadata extends FlowElementMetadata {

    @Override
    public String getElementName() {
        return "ファイルメタデータ削除 (V10拡張)";
    }

    public DeleteFileMetadataTaskV10Metadata() {
        super(DeleteFileMetadataTaskV10.class);
    }
}
