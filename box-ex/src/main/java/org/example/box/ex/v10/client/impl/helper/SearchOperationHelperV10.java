package org.example.box.ex.v10.client.impl.helper;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v10.client.util.ItemFinderV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.managers.search.SearchForContentQueryParams;
import org.example.box.v10.sdkgen.schemas.searchresults.SearchResults;
import org.example.box.v10.sdkgen.schemas.searchresultsresponse.SearchResultsResponse;

/**
 * 検索操作ヘルパー（Box Java SDK v10対応版）
 * Search Operation Helper (Box Java SDK v10 compatible)
 */
public class SearchOperationHelperV10 {

    /**
     * Both collaborators are set once in the constructor. The v10 client is obtained from
     * itemFinder for each search.
     */
    private final ItemFinderV10 itemFinder;
    private final ErrorHandler errorHandler;

    /**
     * コンストラクタ
     *
     * @param itemFinder アイテム検索ユーティリティ
     * @param errorHandler エラーハンドラ
     */
    public SearchOperationHelperV10(ItemFinderV10 itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * クエリを使用して高度な検索を実行します（v10対応版）
     * Perform advanced search with query (v10 compatible)
     *
     * @param query 検索クエリ
     * @param limit 最大取得件数
     * @param offset オフセット
     * @return 検索結果
     * @throws BoxSDKException Box SDKエラーが発生した場合
     * @throws BoxConfigurationException 設定が無効な場合
     */
    public SearchResults advancedSearchExWithQuery(String query, Integer limit, Integer offset)
            throws BoxSDKException, BoxConfigurationException {

        // A null or non-positive limit becomes 100, and a null or negative offset becomes 0. For
        // example, limit=0, offset=-5 sends limit 100, offset 0. An offset of 0 is kept as given
        // because it is valid.
        try {
            // SearchForContentQueryParamsを構築 - Build SearchForContentQueryParams
            SearchForContentQueryParams params = new SearchForContentQueryParams.Builder()
                .query(query)
                .limit((long) (limit != null && limit > 0 ? limit : 100))
                .offset((long) (offset != null && offset >= 0 ? offset : 0))
                .build();

            // 検索を実行 - Execute search
            SearchResultsResponse response = itemFinder.getV10Client().search.searchForContent(params);

            // 型安全な検索結果の取得 - Safe search results retrieval
            if (response.isSearchResults()) {
                return response.getSearchResults();
            } else {
                // 代替として、常にSearchResultsを探す - Alternative: always look for SearchResults
                return response.getSearchResults();
            }

        } catch (BoxSDKError e) {
            // The raw query string is the error context, and only BoxSDKError is translated.
            throw errorHandler.handleV10("advancedSearchExWithQuery", query, e);
        }
    }

    /**
     * キーワードで検索を実行します（制限付き）（v10対応版）
     * Perform search by keyword with limit (v10 compatible)
     *
     * @param query 検索キーワード
     * @param limit 最大取得件数
     * @param offset オフセット
     * @return 検索結果
     * @throws BoxSDKException Box SDKエラーが発生した場合
     * @throws BoxConfigurationException 設定が無効な場合
     */
    public SearchResults searchByKeywordExWithLimit(String query, Integer limit, Integer offset)
            throws BoxSDKException, BoxConfigurationException {

        // Defaults match advancedSearchExWithQuery: limit 100 when null or not positive, offset 0
        // when null or negative.
        try {
            // SearchForContentQueryParamsを構築 - Build SearchForContentQueryParams
            SearchForContentQueryParams params = new SearchForContentQueryParams.Builder()
                .query(query)
                .limit((long) (limit != null && limit > 0 ? limit : 100))
                .offset((long) (offset != null && offset >= 0 ? offset : 0))
                .build();

            // 検索を実行 - Execute search
            SearchResultsResponse response = itemFinder.getV10Client().search.searchForContent(params);

            // 型安全な検索結果の取得 - Safe search results retrieval
            if (response.isSearchResults()) {
                return response.getSearchResults();
            } else {
                // 代替として、常にSearchResultsを探す - Alternative: always look for SearchResults
                return response.getSearchResults();
            }

        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("searchByKeywordExWithLimit", query, e);
        }
    }
}
