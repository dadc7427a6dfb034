/*
 * Binds CopyFileTask to flow element metadata by passing its class to the FlowElementMetadata
 * constructor, and supplies a fixed Japanese display name.
 */
package org.example.box.ex.v4.logic.file.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.file.CopyFileTask;

/**
 * V4拡張: ファイルコピータスクのメタデータ。
 */
public class CopyFileTaskMetadata extends FlowElementMetadata {

    /**
     * コンストラクタ。
     */
    public CopyFileTaskMetadata() {
        super(CopyFileTask.class);
    }

    public String getElementName() {
        return "ファイルコピー (V4拡張)";
    }
}
