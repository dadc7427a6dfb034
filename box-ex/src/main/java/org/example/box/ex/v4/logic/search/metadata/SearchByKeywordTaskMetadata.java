/*
 * Metadata for the keyword search task: it binds SearchByKeywordTask's class to the flow element
 * and supplies its name.
 */
package org.example.box.ex.v4.logic.search.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v4.logic.search.SearchByKeywordTask;

/**
 * 【V4拡張API】キーワード検索タスクモジュールのメタデータクラス。
 */
public class SearchByKeywordTaskMetadata extends FlowElementMetadata {

    public SearchByKeywordTaskMetadata() {
        super(SearchByKeywordTask.class);
    }

    @Override
    public String getElementName() {
        // Fixed element name returned, carrying the V4 extension suffix.
        return "キーワード検索 (V4拡張)";
    }
}
