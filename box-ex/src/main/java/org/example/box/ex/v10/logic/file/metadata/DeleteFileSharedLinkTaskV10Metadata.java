/*
 * Flow-element metadata that registers DeleteFileSharedLinkTaskV10 and supplies its Japanese
 * display name for deleting a file's shared link in the V10 extension.
 */
package org.example.box.ex.v10.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.file.DeleteFileSharedLinkTaskV10;

public class DeleteFileSharedLinkTaskV10Metadata extends FlowElementMetadata {

    public DeleteFileSharedLinkTaskV10Metadata() {
        super(DeleteFileSharedLinkTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "ファイル共有リンク削除 (V10拡張)";
    }
}
