/*
 * Flow-element metadata for moving a folder. The constructor binds it to MoveFolderTaskV10, and
 * getElementName returns a constant Japanese element name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.MoveFolderTaskV10;

/**
 * フォルダ移動（V10拡張） - メタデータ
 */
public class MoveFolderTaskV10Metadata extends FlowElementMetadata {
    
    public MoveFolderTaskV10Metadata() {
        super(MoveFolderTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ移動 (V10拡張)";
    }
}
