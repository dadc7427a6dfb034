/*
 * Describes the template-specified folder metadata delete element to the logic flow framework: it
 * binds the metadata to DeleteFolderMetadataWithTemplateTaskV10 and supplies its display name.
 */
package org.example.box.ex.v10.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.foldermetadata.DeleteFolderMetadataWithTemplateTaskV10;

public class DeleteFolderMetadataWithTemplateTaskV10Metadata extends FlowElementMetadata {
    
    public DeleteFolderMetadataWithTemplateTaskV10Metadata() {
        super(DeleteFolderMetadataWithTemplateTaskV10.class);
    }
    
    @Override
    public String getElementName() {
        return "フォルダメタデータ削除（テンプレート指定） (V10拡張)";
    }
}
