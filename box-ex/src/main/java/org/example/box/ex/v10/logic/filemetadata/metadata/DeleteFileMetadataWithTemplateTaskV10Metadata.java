/*
 * Supplies flow-element metadata for the template-specific file-metadata delete task: a fixed
 * element name, plus DeleteFileMetadataWithTemplateTaskV10.class passed to the FlowElementMetadata
 * constructor so the metadata is tied to that task.
 */
package org.example.box.ex.v10.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.filemetadata.DeleteFileMetadataWithTemplateTaskV10;

public class DeleteFileMetadataWithTemplateTaskV10Metadata extends FlowElementMetadata {

        @Override
        public String getElementName() {
                return "ファイルメタデータ削除（テンプレート指定） (V10拡張)";
        }

        public DeleteFileMetadataWithTemplateTaskV10Metadata() {
                super(DeleteFileMetadataWithTemplateTaskV10.class);
        }
}
