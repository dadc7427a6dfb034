package org.example.box.ex.v10.client.operation;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.schemas.searchresults.SearchResults;

/**
 * 検索操作インターフェース拡張（Box Java SDK v10対応版）
 * Box Search Operations Interface Extension (Box Java SDK v10 compatible)
 */
public interface BoxSearchOperationExV10 {

    /**
     * キーワードで検索を実行します（オフセット指定）（v10対応版）
     * Perform a keyword search with offset (v10 compatible)
     *
     * @param keyword 検索キーワード
     * @param offset オフセット
     * @param limit 最大取得件数
     * @return 検索結果
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    SearchResults searchByKeywordExWithOffset(String keyword, long offset, long limit)
        throws BoxSDKError;

    /**
     * キーワードで検索を実行します（v10対応版）
     * Perform a keyword search (v10 compatible)
     *
     * @param keyword 検索キーワード
     * @param limit 最大取得件数
     * @return 検索結果
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    SearchResults searchByKeywordExWithLimit(String keyword, long limit)
        throws BoxSDKError;
}
