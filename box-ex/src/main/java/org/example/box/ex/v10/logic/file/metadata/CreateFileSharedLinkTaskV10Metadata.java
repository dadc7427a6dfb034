/*
 * Flow-element metadata that registers CreateFileSharedLinkTaskV10 and supplies its Japanese
 * display name for creating a file's shared link in the V10 extension.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.CreateFileSharedLinkTaskV10;

public class CreateFileSharedLinkTaskV10Metadata extends FlowElementMetadata {

    public CreateFileSharedLinkTaskV10Metadata() {
        super(CreateFileSharedLinkTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル共有リンク作成 (V10拡張)";
    }
}
