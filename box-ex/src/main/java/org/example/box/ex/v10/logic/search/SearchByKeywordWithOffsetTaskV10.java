/*
 * Runs a paged Box keyword search as a logic-flow task and flattens each hit into a SearchItem
 * holding its id, name, type and a slash-separated path. execute validates the parameter, resolves
 * a limit and an offset, calls the client's searchByKeywordExWithOffset and maps the returned
 * entries in order. Callers page through results by raising offset by limit on each call.
 * buildItemPath builds each path from the file's or folder's parent chain, and Parameter,
 * SearchItem and Result carry input and output for the flow.
 */
package org.example.box.ex.v10.logic.search;

import java.util.ArrayList;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.search.metadata.SearchByKeywordWithOffsetTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.file.FilePathCollectionField;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.folder.FolderPathCollectionField;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;
import org.example.box.v10.sdkgen.schemas.foldermini.FolderMini;
import org.example.box.v10.sdkgen.schemas.searchresultitem.SearchResultItem;
import org.example.box.v10.sdkgen.schemas.searchresults.SearchResults;

/**
 * Registers the task under BoxCategory with the id im_boxV10ExSearchByKeywordWithOffset and sort
 * index 2920, right after the non-offset search.
 */
@LogicFlowElement(
    id = "im_boxV10ExSearchByKeywordWithOffset",
    category = BoxCategory.class,
    index = 2920
)
public class SearchByKeywordWithOffsetTaskV10 
    extends AbstractBoxExTaskV10<SearchByKeywordWithOffsetTaskV10Metadata, 
                                 SearchByKeywordWithOffsetTaskV10.Parameter, 
                                 SearchByKeywordWithOffsetTaskV10.Result>
{
    /** 検索結果の最大取得数 */
    private static final int MAX_SEARCH_LIMIT = 200;

    /** 検索結果のデフォルト取得数 */
    private static final int DEFAULT_SEARCH_LIMIT = 100;

    /**
     * パラメータクラス
     */
    public static class Parameter
    {
        private String query;
        /**
         * The limit is nullable. A null, zero or negative value becomes DEFAULT_SEARCH_LIMIT, and
         * a value above MAX_SEARCH_LIMIT is rejected.
         */
        private Integer limit;
        /**
         * The offset is the number of leading hits to skip. A null value means start at the first
         * hit, and a negative value is rejected.
         */
        private Integer offset;

        public Integer getLimit()
        {
            return limit;
        }

        public Integer getOffset()
        {
            return offset;
        }

        public String getQuery()
        {
            return query;
        }

        public void setLimit(Integer limit)
        {
            this.limit = limit;
        }

        public void setOffset(Integer offset)
        {
            this.offset = offset;
        }

        @Required
        public void setQuery(String query)
        {
            this.query = query;
        }
    }

    /**
     * 検索結果アイテムクラス
     */
    public static class SearchItem
    {
        private String itemId;
        private String itemName;
        /**
         * The item type is copied unchanged from the search result, so it tells files from folders
         * and other kinds.
         */
        private String itemType;
        private String itemPath;

        public String getItemId()
        {
            return itemId;
        }

        public String getItemName()
        {
            return itemName;
        }

        public String getItemPath()
        {
            return itemPath;
        }

        public String getItemType()
        {
            return itemType;
        }

        public void setItemId(String itemId)
        {
            this.itemId = itemId;
        }

        public void setItemName(String itemName)
        {
            this.itemName = itemName;
        }

        public void setItemPath(String itemPath)
        {
            this.itemPath = itemPath;
        }

        public void setItemType(String itemType)
        {
            this.itemType = itemType;
        }
    }

    /**
     * 結果クラス
     */
    public static class Result
    {
        /**
         * The array is never null after execute; when a page has no hits it is empty.
         */
        private SearchItem[] searchItems;

        public SearchItem[] getSearchItems()
        {
            return searchItems;
        }

        public void setSearchItems(SearchItem[] searchItems)
        {
            this.searchItems = searchItems;
        }
    }

    /**
     * コンストラクタ。
     * 
     * @param context エレメントのコンテキスト
     */
    public SearchByKeywordWithOffsetTaskV10(ElementContext context)
    {
        super(context);
    }

    /**
     * {@inheritDoc}
     * <p>指定されたキーワードで検索を実行します。V10拡張版の</p>
     * <p>searchByKeywordExWithOffset を使用し、limit/offset で</p>
     * <p>ページングが可能です。</p>
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException
    {
        // パラメータバリデーション
        validateParameters(parameter);

        // Validation runs before this block, so its IllegalArgumentException reaches the caller
        // unwrapped.
        try
        {
            BoxClientExV10 client = getClientExV10();

            // 取得件数（指定がなければデフォルト値を使用）
            long limitValue;
            // Picks the effective page size. For example, 20 stays 20, while null, 0 or -3 become
            // 100. Anything above 200 has already been rejected, so the value sent is always
            // between 1 and 200.
            if (parameter.getLimit() != null && parameter.getLimit() > 0)
            {
                limitValue = parameter.getLimit();
            }
            else
            {
                limitValue = DEFAULT_SEARCH_LIMIT;
            }

            // オフセット（スキップ件数）
            long offsetValue;
            // A null offset becomes 0. Negative values cannot reach this point because
            // validateParameters throws first. For example, limit 20 with offset 40 asks for hits
            // 41 to 60, the third page.
            if (parameter.getOffset() != null && parameter.getOffset() >= 0)
            {
                offsetValue = parameter.getOffset().longValue();
            }
            else
            {
                offsetValue = 0L;
            }

            // 検索実行（V10エンドポイント + オフセット指定）
            SearchResults searchResults = client.searchByKeywordExWithOffset(
                parameter.getQuery(), limitValue, offsetValue);

            // 結果をパース
            List<SearchItem> itemList = new ArrayList<SearchItem>();
            // A null entries list is treated as an empty page and yields an empty array, which
            // also happens when the offset is past the last hit.
            List<SearchResultItem> entries = searchResults.getEntries();
            if (entries != null)
            {
                for (SearchResultItem resultItem : entries)
                {
                    SearchItem item = new SearchItem();
                    item.setItemId(resultItem.getId());
                    item.setItemName(resultItem.getName());
                    item.setItemType(resultItem.getType());

                    // パスを構築
                    String path = buildItemPath(resultItem);
                    item.setItemPath(path);

                    itemList.add(item);
                }
            }

            // 結果を返す
            Result result = new Result();
            // Passing a zero-length array lets toArray allocate a correctly sized SearchItem
            // array.
            result.setSearchItems(itemList.toArray(new SearchItem[0]));
            return result;
        }
        catch (BoxConfigurationException e)
        {
            // Only configuration failures are caught and wrapped with an offset-search message;
            // any other runtime exception from the client passes through as-is.
            throw new RuntimeException("キーワード検索（オフセット指定）エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * アイテムのフルパスを構築します。
     * @param resultItem 検索結果アイテム
     * @return フルパス
     */
    private String buildItemPath(SearchResultItem resultItem)
    {
        // Walks the parent chain from the root downward and appends the item's own name last. For
        // example, parents "0" All Files, "7" Docs and "9" 2024 with the item plan.pdf give
        // "/Docs/2024/plan.pdf".
        StringBuilder pathBuilder = new StringBuilder();

        if (resultItem.isFileFull())
        {
            FileFull file = resultItem.getFileFull();
            FilePathCollectionField pathCollection = file.getPathCollection();
            if (pathCollection != null && pathCollection.getEntries() != null)
            {
                for (FolderMini parent : pathCollection.getEntries())
                {
                    // Skips the entry with id "0", Box's root folder, so paths start below All
                    // Files.
                    if (!"0".equals(parent.getId()))
                    {
                        pathBuilder.append("/").append(parent.getName());
                    }
                }
            }
        }
        else if (resultItem.isFolderFull())
        {
            FolderFull folder = resultItem.getFolderFull();
            FolderPathCollectionField pathCollection = folder.getPathCollection();
            if (pathCollection != null && pathCollection.getEntries() != null)
            {
                for (FolderMini parent : pathCollection.getEntries())
                {
                    if (!"0".equals(parent.getId()))
                    {
                        pathBuilder.append("/").append(parent.getName());
                    }
                }
            }
        }

        // Always appended, so an item that is neither a file nor a folder, or one with no path
        // collection, still gets "/" plus its name.
        pathBuilder.append("/").append(resultItem.getName());
        return pathBuilder.toString();
    }

    /**
     * パラメータバリデーション
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter)
    {
        if (parameter == null)
        {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // Trimming means a whitespace-only keyword is rejected just like null.
        if (parameter.getQuery() == null || parameter.getQuery().trim().isEmpty())
        {
            throw new IllegalArgumentException("検索キーワードが指定されていません。");
        }
        // Only the upper bound on limit is checked; non-positive limits pass and are replaced by
        // the default in execute.
        if (parameter.getLimit() != null && parameter.getLimit() > MAX_SEARCH_LIMIT)
        {
            throw new IllegalArgumentException("limit は " + MAX_SEARCH_LIMIT + " 以下で指定してください。指定値: " + parameter.getLimit());
        }
        // Zero is accepted and means the first page; only values below zero fail here, with the
        // given value in the message.
        if (parameter.getOffset() != null && parameter.getOffset() < 0)
        {
            throw new IllegalArgumentException("offset は 0 以上で指定してください。指定値: " + parameter.getOffset());
        }
    }
}
