/*
 * Flow element metadata that binds GetFileMetadataWithTemplateTask to its display name.
 */
package org.example.box.ex.v4.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.filemetadata.GetFileMetadataWithTemplateTask;

/**
 * ファイルメタデータ取得（テンプレート指定） メタデータ
 */
public class GetFileMetadataWithTemplateTaskMetadata extends FlowElementMetadata {
    public GetFileMetadataWithTemplateTaskMetadata() {
        super(GetFileMetadataWithTemplateTask.class);
    }

    /**
     * Supplies the fixed element name; the suffix marks it as the V4 extension variant of
     * template-based retrieval.
     */
    @Override
    public String getElementName() {
        return "ファイルメタデータ取得（テンプレート指定） (V4拡張)";
    }
}
