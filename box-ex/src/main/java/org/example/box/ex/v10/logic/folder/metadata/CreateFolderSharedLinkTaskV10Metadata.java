/*
 * Flow-element metadata for creating a folder shared link. The constructor passes
 * CreateFolderSharedLinkTaskV10 to the base class, and getElementName returns a fixed Japanese
 * name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.CreateFolderSharedLinkTaskV10;

/**
 * フォルダ共有リンク作成タスク（V10拡張） - メタデータ
 */
public class CreateFolderSharedLinkTaskV10Metadata extends FlowElementMetadata {
    
    public CreateFolderSharedLinkTaskV10Metadata() {
        super(CreateFolderSharedLinkTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ共有リンク作成 (V10拡張)";
    }
}
