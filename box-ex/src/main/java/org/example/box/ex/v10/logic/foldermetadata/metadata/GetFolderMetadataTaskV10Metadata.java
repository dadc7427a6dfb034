/*
 * Describes the folder metadata get element to the logic flow framework: it binds the metadata to
 * GetFolderMetadataTaskV10 through the super constructor and supplies its display name.
 */
package org.example.box.ex.v10.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.foldermetadata.GetFolderMetadataTaskV10;

public class GetFolderMetadataTaskV10Metadata extends FlowElementMetadata {
    
    public GetFolderMetadataTaskV10Metadata() {
        super(GetFolderMetadataTaskV10.class);
    }
    
    @Override
    public String getElementName() {
        return "フォルダメタデータ取得 (V10拡張)";
    }
}
