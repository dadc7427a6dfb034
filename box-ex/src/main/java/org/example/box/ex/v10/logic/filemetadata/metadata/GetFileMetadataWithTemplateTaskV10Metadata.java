/*
 * Supplies flow-element metadata for the template-specific file-metadata get task, returning a
 * fixed element name and passing GetFileMetadataWithTemplateTaskV10.class to the
 * FlowElementMetadata constructor.
 */
package org.example.box.ex.v10.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.filemetadata.GetFileMetadataWithTemplateTaskV10;

public class GetFileMetadataWithTemplateTaskV10Metadata extends FlowElementMetadata {

        @Override
        public String getElementName() {
                return "ファイルメタデータ取得（テンプレート指定） (V10拡張)";
        }

        public GetFileMetadataWithTemplateTaskV10Metadata() {
                super(GetFileMetadataWithTemplateTaskV10.class);
        }
}
