/*
 * Flow-element metadata for folder creation. It hands CreateFolderTaskV10 to the
 * FlowElementMetadata constructor, and getElementName supplies a constant Japanese element name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.CreateFolderTaskV10;

/**
 * フォルダ作成（V10拡張） - メタデータ
 */
public class CreateFolderTaskV10Metadata extends FlowElementMetadata {
    
    public CreateFolderTaskV10Metadata() {
        super(CreateFolderTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ作成 (V10拡張)";
    }
}
