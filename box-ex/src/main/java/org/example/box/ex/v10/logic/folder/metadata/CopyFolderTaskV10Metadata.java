/*
 * Flow-element metadata for the folder copy task. The constructor binds it to CopyFolderTaskV10,
 * and getElementName returns a fixed Japanese element name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.CopyFolderTaskV10;

/**
 * フォルダコピータスク（V10拡張） - メタデータ
 */
public class CopyFolderTaskV10Metadata extends FlowElementMetadata {
    
    public CopyFolderTaskV10Metadata() {
        super(CopyFolderTaskV10.class);
    }

    public String getElementName() {
        return "フォルダコピー (V10拡張)";
    }
}
