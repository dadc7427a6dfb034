/*
 * Runs a Box keyword search and returns one page of matching items chosen by offset and limit.
 * Both methods have identical bodies and differ only in the operation name reported to
 * errorHandler when the SDK throws a BoxAPIException. Only the query is set on the search
 * parameters, so no type, ancestor or other filter is applied.
 */
package org.example.box.ex.v4.client.impl.helper;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxItem;
import com.box.sdk.BoxSearch;
import com.box.sdk.BoxSearchParameters;
import com.box.sdk.PartialCollection;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v4.client.util.ItemFinder;

public class SearchOperationHelper {
    private final ItemFinder itemFinder;
    private final ErrorHandler errorHandler;
    
    public SearchOperationHelper(ItemFinder itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }
    
    /**
     * The Integer parameters may be null; they are normalised below before being widened to long
     * for searchRange.
     */
    public Iterable<BoxItem.Info> advancedSearchExWithQuery(String query, Integer limit, Integer offset) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxSearch search = new BoxSearch(itemFinder.getAPI());
            BoxSearchParameters params = new BoxSearchParameters();
            params.setQuery(query);
            
            // Missing or negative offset starts at 0; missing or non-positive limit defaults to 100
            long offsetValue = (offset != null && offset >= 0) ? offset : 0;
            long limitValue = (limit != null && limit > 0) ? limit : 100;
            
            // searchRange fetches a single range and does not page on its own. For example, offset
            // 20 and limit 50 ask for matches 20 through 69, while offset -5 and limit 0 become
            // offset 0 and limit 100.
            PartialCollection<BoxItem.Info> results = search.searchRange(offsetValue, limitValue, params);
            return results;
        } catch (BoxAPIException e) {
            throw errorHandler.handle("advancedSearchExWithQuery", query, e);
        }
    }
    
    /**
     * Same body as advancedSearchExWithQuery; only the name passed to errorHandler.handle differs.
     */
    public Iterable<BoxItem.Info> searchByKeywordExWithLimit(String query, Integer limit, Integer offset) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxSearch search = new BoxSearch(itemFinder.getAPI());
            BoxSearchParameters params = new BoxSearchParameters();
            params.setQuery(query);
            
            // Missing or negative offset starts at 0; missing or non-positive limit defaults to 100
            long offsetValue = (offset != null && offset >= 0) ? offset : 0;
            long limitValue = (limit != null && limit > 0) ? limit : 100;
            
            PartialCollection<BoxItem.Info> results = search.searchRange(offsetValue, limitValue, params);
            return results;
        } catch (BoxAPIException e) {
            throw errorHandler.handle("searchByKeywordExWithLimit", query, e);
        }
    }
}
