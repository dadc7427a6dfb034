/*
 * Flow-element metadata paired both ways with RenameFolderTaskV10: the constructor passes that
 * task class, and the task names this class as its metadata type parameter.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.RenameFolderTaskV10;

/**
 * フォルダ名変更（V10拡張） - メタデータ
 */
public class RenameFolderTaskV10Metadata extends FlowElementMetadata {
    
    public RenameFolderTaskV10Metadata() {
        super(RenameFolderTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ名変更 (V10拡張)";
    }
}
