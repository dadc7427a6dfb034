/*
 * Metadata for the offset keyword search task: it binds SearchByKeywordWithOffsetTask's class to
 * the flow element and names it.
 */
package org.example.box.ex.v4.logic.search.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.search.SearchByKeywordWithOffsetTask;

/**
 * 【V4拡張API】オフセット指定キーワード検索タスクモジュールのメタデータクラス。
 */
public class SearchByKeywordWithOffsetTaskMetadata extends FlowElementMetadata {

    public SearchByKeywordWithOffsetTaskMetadata() {
        super(SearchByKeywordWithOffsetTask.class);
    }

    @Override
    public String getElementName() {
        // Fixed element name returned, with both the offset note and the V4 suffix.
        return "キーワード検索（オフセット指定） (V4拡張)";
    }
}
