/*
 * Flow-element metadata for folder deletion. The constructor passes DeleteFolderTaskV10 to
 * FlowElementMetadata, and getElementName returns a constant Japanese element name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.DeleteFolderTaskV10;

/**
 * フォルダ削除（V10拡張） - メタデータ
 */
public class DeleteFolderTaskV10Metadata extends FlowElementMetadata {
    
    public DeleteFolderTaskV10Metadata() {
        super(DeleteFolderTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ削除 (V10拡張)";
    }
}
