/*
 * Hands the GetFileSharedLinkTask class to FlowElementMetadata and returns a fixed Japanese
 * display name that labels the shared-link retrieval element.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.GetFileSharedLinkTask;

/**
 * V4拡張: ファイル共有リンク取得タスクのメタデータ。
 */
public class GetFileSharedLinkTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public GetFileSharedLinkTaskMetadata() {
        super(GetFileSharedLinkTask.class);
    }

    public String getElementName() {
        return "ファイル共有リンク取得 (V4拡張)";
    }
}
