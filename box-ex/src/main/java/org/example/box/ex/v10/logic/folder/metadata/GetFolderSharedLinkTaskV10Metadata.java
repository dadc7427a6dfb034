/*
 * Flow-element metadata for retrieving a folder shared link. The constructor passes
 * GetFolderSharedLinkTaskV10 to the base class, and getElementName returns a constant Japanese
 * name.
 */
package org.example.box.ex.v10.logic.folder.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.folder.GetFolderSharedLinkTaskV10;

/**
 * フォルダ共有リンク取得タスク（V10拡張） - メタデータ
 */
public class GetFolderSharedLinkTaskV10Metadata extends FlowElementMetadata {
    
    public GetFolderSharedLinkTaskV10Metadata() {
        super(GetFolderSharedLinkTaskV10.class);
    }

    public String getElementName() {
        return "フォルダ共有リンク取得 (V10拡張)";
    }
}
