/*
 * Supplies flow-element metadata for the template-specific file-metadata set task, returning a
 * fixed element name and passing SetFileMetadataWithTemplateTaskV10.class to the
 * FlowElementMetadata constructor.
 */
package org.example.box.ex.v10.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.filemetadata.SetFileMetadataWithTemplateTaskV10;

public class SetFileMetadataWithTemplateTaskV10Metadata extends FlowElementMetadata {

        @Override
        public String getElementName() {
                return "ファイルメタデータ設定（テンプレート指定） (V10拡張)";
        }

        public SetFileMetadataWithTemplateTaskV10Metadata() {
                super(SetFileMetadataWithTemplateTaskV10.class);
        }
}
