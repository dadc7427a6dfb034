/*
 * Flow element metadata that binds SetFileMetadataWithTemplateTask to its display name.
 */
package org.example.box.ex.v4.logic.filemetadata.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.filemetadata.SetFileMetadataWithTemplateTask;

/**
 * ファイルメタデータ設定（テンプレート指定） メタデータ
 */
public class SetFileMetadataWithTemplateTaskMetadata extends FlowElementMetadata {
    public SetFileMetadataWithTemplateTaskMetadata() {
        super(SetFileMetadataWithTemplateTask.class);
    }

    /**
     * Supplies the fixed element name; the suffix marks it as the V4 extension variant of
     * template-based setting.
     */
    @Override
    public String getElementName() {
        return "ファイルメタデータ設定（テンプレート指定） (V4拡張)";
    }
}
