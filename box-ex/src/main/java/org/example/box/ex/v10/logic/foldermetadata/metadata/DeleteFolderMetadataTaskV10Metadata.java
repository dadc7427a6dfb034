/*
 * Describes the folder metadata delete element to the logic flow framework: it binds the metadata
 * to DeleteFolderMetadataTaskV10 through the super constructor and supplies its display name.
 */
package org.example.box.ex.v10.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.foldermetadata.DeleteFolderMetadataTaskV10;

public class DeleteFolderMetadataTaskV10Metadata extends FlowElementMetadata {
    
    public DeleteFolderMetadataTaskV10Metadata() {
        super(DeleteFolderMetadataTaskV10.class);
    }
    
    @Override
    public String getElementName() {
        return "フォルダメタデータ削除 (V10拡張)";
    }
}
