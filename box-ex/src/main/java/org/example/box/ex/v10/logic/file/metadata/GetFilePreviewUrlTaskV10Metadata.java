/*
 * Flow-element metadata that registers GetFilePreviewUrlTaskV10 with the superclass and returns
 * the Japanese display name for getting a file preview URL.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.GetFilePreviewUrlTaskV10;

public class GetFilePreviewUrlTaskV10Metadata extends FlowElementMetadata {

    public GetFilePreviewUrlTaskV10Metadata() {
        super(GetFilePreviewUrlTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルプレビューURL取得 (V10拡張)";
    }
}
