/*
 * Flow element metadata that binds DeleteFileMetadataWithTemplateTask to its display name.
 */
package org.example.box.ex.v4.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.filemetadata.DeleteFileMetadataWithTemplateTask;

/**
 * ファイルメタデータ削除（テンプレート指定） メタデータ
 */
public class DeleteFileMetadataWithTemplateTaskMetadata extends FlowElementMetadata {
    public DeleteFileMetadataWithTemplateTaskMetadata() {
        super(DeleteFileMetadataWithTemplateTask.class);
    }

    /**
     * Supplies the fixed element name; the suffix marks it as the V4 extension variant of
     * template-based deletion.
     */
    @Override
    public String getElementName() {
        return "ファイルメタデータ削除（テンプレート指定） (V4拡張)";
    }
}
