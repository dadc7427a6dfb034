/*
 * Declares keyword search with a limit, and with both an offset and a limit, failing with
 * BoxAPIException.
 */
package org.example.box.ex.v4.client.operation;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxItem;

public interface BoxSearchOperationEx {
    /**
     * limit is a primitive long here, so it cannot be null.
     */
    Iterable<BoxItem.Info> searchByKeywordExWithLimit(String query, long limit) throws BoxAPIException;
    
    Iterable<BoxItem.Info> searchByKeywordExWithOffset(String query, long offset, long limit) throws BoxAPIException;
}
