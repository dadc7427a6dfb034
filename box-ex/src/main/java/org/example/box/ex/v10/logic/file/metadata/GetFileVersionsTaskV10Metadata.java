/*
 * Flow-element metadata that binds GetFileVersionsTaskV10 to the Japanese display name for
 * fetching file version history, passing the task class to the superclass.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.GetFileVersionsTaskV10;

public class GetFileVersionsTaskV10Metadata extends FlowElementMetadata {

    public GetFileVersionsTaskV10Metadata() {
        super(GetFileVersionsTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイルバージョン履歴取得 (V10拡張)";
    }
}
