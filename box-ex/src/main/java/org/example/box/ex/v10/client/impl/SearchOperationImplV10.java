/*
 * Adds keyword search to the V10 client chain by forwarding both overloads to
 * getSearchOps().searchByKeywordExWithLimit, with exceptions translated through wrapException as
 * in the other operation layers.
 */
package org.example.box.ex.v10.client.impl;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v10.client.operation.BoxSearchOperationExV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.schemas.searchresults.SearchResults;

/**
 * V10 SDK専用の検索操作実装クラス。
 */
public abstract class SearchOperationImplV10 extends CollaborationOperationImplV10 implements
        BoxSearchOperationExV10 {

    public SearchOperationImplV10(BoxClient v10Client) {
        super(v10Client);
    }

    @Override
    public SearchResults searchByKeywordExWithLimit(String query, long limit) throws BoxSDKError {
        try {
            // The long limit is narrowed with an int cast, which keeps only the low 32 bits, so
            // values outside the int range reach the delegate altered.
            return getSearchOps().searchByKeywordExWithLimit(query, (int) limit, 0);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * Ends in the same delegate method as the overload above, with offset also cast to int; limit
     * 20 and offset 40 request up to 20 results starting at position 40.
     */
    @Override
    public SearchResults searchByKeywordExWithOffset(String query, long limit, long offset) throws BoxSDKError {
        try {
            return getSearchOps().searchByKeywordExWithLimit(query, (int) limit, (int) offset);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }
}
