/*
 * Flow-element metadata for deleting a folder shared link. The constructor registers
 * DeleteFolderSharedLinkTaskV10 with the base class, and getElementName returns a fixed Japanese
 * name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.DeleteFolderSharedLinkTaskV10;

/**
 * フォルダ共有リンク削除タスク（V10拡張） - メタデータ
 */
public class DeleteFolderSharedLinkTaskV10Metadata extends FlowElementMetadata {
    
    public DeleteFolderSharedLinkTaskV10Metadata() {
        super(DeleteFolderSharedLinkTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ共有リンク削除 (V10拡張)";
    }
}
