/*
 * Describes the template-specified folder metadata set element to the logic flow framework: it
 * binds the metadata to SetFolderMetadataWithTemplateTaskV10 and supplies its display name.
 */
package org.example.box.ex.v10.logic.foldermetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.foldermetadata.SetFolderMetadataWithTemplateTaskV10;

public class SetFolderMetadataWithTemplateTaskV10Metadata extends FlowElementMetadata {
    
    public SetFolderMetadataWithTemplateTaskV10Metadata() {
        super(SetFolderMetadataWithTemplateTaskV10.class);
    }
    
    @Override
    public String getElementName() {
        return "フォルダメタデータ設定（テンプレート指定） (V10拡張)";
    }
}
