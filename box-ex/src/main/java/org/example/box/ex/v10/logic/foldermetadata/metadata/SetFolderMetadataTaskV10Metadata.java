/*
 * Describes the folder metadata set element to the logic flow framework: it binds the metadata to
 * SetFolderMetadataTaskV10 through the super constructor and supplies its display name.
 */
package org.example.box.ex.v10.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.foldermetadata.SetFolderMetadataTaskV10;

public class SetFolderMetadataTaskV10Metadata extends FlowElementMetadata {
    
    public SetFolderMetadataTaskV10Metadata() {
        super(SetFolderMetadataTaskV10.class);
    }
    
    @Override
    public String getElementName() {
        return "フォルダメタデータ設定 (V10拡張)";
    }
}
