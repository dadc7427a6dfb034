/*
 * Flow-element metadata that registers GetFileSharedLinkTaskV10 with the superclass and returns
 * the Japanese display name for reading a file's shared link.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.GetFileSharedLinkTaskV10;

public class GetFileSharedLinkTaskV10Metadata extends FlowElementMetadata {

    public GetFileSharedLinkTaskV10Metadata() {
        super(GetFileSharedLinkTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル共有リンク取得 (V10拡張)";
    }
}
