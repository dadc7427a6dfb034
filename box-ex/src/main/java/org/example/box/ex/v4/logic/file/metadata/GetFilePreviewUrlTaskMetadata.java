/*
 * Associates GetFilePreviewUrlTask with this metadata through the FlowElementMetadata constructor,
 * and returns a constant Japanese display name for the preview URL element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.GetFilePreviewUrlTask;

/**
 * V4拡張: ファイルプレビューURL取得タスクのメタデータ。
 */
public class GetFilePreviewUrlTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public GetFilePreviewUrlTaskMetadata() {
        super(GetFilePreviewUrlTask.class);
    }

    public String getElementName() {
        return "ファイルプレビューURL取得 (V4拡張)";
    }
}
