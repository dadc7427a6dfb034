/*
 * Registers CreateFileSharedLinkTask as the element this metadata describes, via the superclass
 * constructor, and returns a constant Japanese display name for it.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.CreateFileSharedLinkTask;

/**
 * V4拡張: ファイル共有リンク作成タスクのメタデータ。
 */
public class CreateFileSharedLinkTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public CreateFileSharedLinkTaskMetadata() {
        super(CreateFileSharedLinkTask.class);
    }

    public String getElementName() {
        return "ファイル共有リンク作成 (V4拡張)";
    }
}
