/*
 * Flow-element metadata for retrieving folder information. The constructor binds it to
 * GetFolderInfoTaskV10, and getElementName returns a fixed Japanese element name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.GetFolderInfoTaskV10;

/**
 * フォルダ情報取得タスク（V10拡張） - メタデータ
 */
public class GetFolderInfoTaskV10Metadata extends FlowElementMetadata {
    
    public GetFolderInfoTaskV10Metadata() {
        super(GetFolderInfoTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ情報取得 (V10拡張)";
    }
}
