/*
 * Binds the offset variant of the keyword search task to a flow element description whose label is
 * a constant.
 */
package org.example.box.ex.v10.logic.search.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.search.SearchByKeywordWithOffsetTaskV10;

/**
 * Metadata for the v10 keyword search-with-offset task.
 */
public class SearchByKeywordWithOffsetTaskV10Metadata extends FlowElementMetadata {

    public SearchByKeywordWithOffsetTaskV10Metadata() {
        // Passing the task class to the parent links this description to the task it describes.
        super(SearchByKeywordWithOffsetTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "キーワード検索（オフセット指定） (V10拡張)";
    }
}
