/*
 * Describes the template-specified folder metadata get element to the logic flow framework: it
 * binds the metadata to GetFolderMetadataWithTemplateTaskV10 and supplies its display name.
 */
package org.example.box.ex.v10.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.foldermetadata.GetFolderMetadataWithTemplateTaskV10;

public class GetFolderMetadataWithTemplateTaskV10Metadata extends FlowElementMetadata {
    
    public GetFolderMetadataWithTemplateTaskV10Metadata() {
        super(GetFolderMetadataWithTemplateTaskV10.class);
    }
    
    @Override
    public String getElementName() {
        return "フォルダメタデータ取得（テンプレート指定） (V10拡張)";
    }
}
