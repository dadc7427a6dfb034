/*
 * Flow-element metadata paired both ways with UpdateFolderDescriptionTaskV10: the constructor
 * passes that task class, which in turn uses this class as its metadata type parameter.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.UpdateFolderDescriptionTaskV10;

/**
 * フォルダ説明更新（V10拡張） - メタデータ
 */
public class UpdateFolderDescriptionTaskV10Metadata extends FlowElementMetadata {
    
    public UpdateFolderDescriptionTaskV10Metadata() {
        super(UpdateFolderDescriptionTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ説明更新 (V10拡張)";
    }
}
