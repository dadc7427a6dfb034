/*
 * Describes the keyword search task as a flow element, handing the parent its task class and
 * returning a fixed display label.
 */
package org.example.box.ex.v10.logic.search.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.search.SearchByKeywordTaskV10;

public class SearchByKeywordTaskV10Metadata extends FlowElementMetadata {

    public SearchByKeywordTaskV10Metadata() {
        super(SearchByKeywordTaskV10.class);
    }

    @Override
    public String getElementName() {
        return "キーワード検索 (V10拡張)";
    }
}
