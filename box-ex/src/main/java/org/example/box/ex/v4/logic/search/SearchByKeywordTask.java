/*
 * Runs a Box keyword search as a logic-flow task and turns each hit into a flat SearchItem with
 * ID, name, type and a slash-separated path. execute first checks the Parameter with
 * validateParameters, then resolves the effective limit and passes the query and limit to
 * BoxClientEx.searchByKeywordExWithLimit. It then maps every returned BoxItem.Info in iteration
 * order, using buildItemPath for the path. A BoxConfigurationException raised in that block is
 * rethrown as a RuntimeException with a configuration-error message.
 */
package org.example.box.ex.v4.logic.search;

import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.search.metadata.SearchByKeywordTaskMetadata;

/**
 * Box V4拡張版キーワード検索タスク
 */
@LogicFlowElement(
        id = "im_boxV4ExSearchByKeyword",
        category = BoxCategory.class,
        index = 1110
)
public class SearchByKeywordTask extends AbstractBoxExTask<SearchByKeywordTaskMetadata, SearchByKeywordTask.Parameter, SearchByKeywordTask.Result> {
    
    /**
     * A limit above MAX_SEARCH_LIMIT is rejected by validation. A null, zero or negative limit
     * falls back to DEFAULT_SEARCH_LIMIT.
     */
    private static final int MAX_SEARCH_LIMIT = 200;
    private static final int DEFAULT_SEARCH_LIMIT = 100;

    /**
     * パラメータクラス
     */
    public static class Parameter {
        private String query;      
        /**
         * Boxed so that an omitted limit stays null and selects the default instead of reading as
         * 0.
         */
        private Integer limit;      

        /**
         * Blank input still reaches execute, so validateParameters also rejects a query that is
         * null or only whitespace.
         */
        @Required
        public void setQuery(String query) {
            this.query = query;
        }

        public String getQuery() {
            return query;
        }        

        public void setLimit(Integer limit) {
            this.limit = limit;
        }

        public Integer getLimit() {
            return limit;
        }
    }

    /**
     * 結果クラス
     */
    public static class Result {
        private SearchItem[] searchItems;

        public SearchItem[] getSearchItems() {
            return searchItems;
        }

        public void setSearchItems(SearchItem[] searchItems) {
            this.searchItems = searchItems;
        }
    }

    /**
     * 検索結果アイテムクラス
     */
    public static class SearchItem {
        private String itemId;
        private String itemName;
        private String itemType;
        private String itemPath;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getItemPath() {
            return itemPath;
        }

        public void setItemPath(String itemPath) {
            this.itemPath = itemPath;
        }
    }

    public SearchByKeywordTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Validation runs before the client is fetched, so bad input fails with
        // IllegalArgumentException without any Box call.
        validateParameters(parameter);

        try {
            BoxClientEx clientEx = getClientEx();
            if (clientEx == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // Examples: limit null, 0 or -5 gives 100, and limit 50 gives 50. Values above 200
            // never get here because validation has already thrown.
            long limit = (parameter.getLimit() != null && parameter.getLimit() > 0) 
                ? parameter.getLimit() 
                : DEFAULT_SEARCH_LIMIT;

            Iterable<BoxItem.Info> searchResults = clientEx.searchByKeywordExWithLimit(
                parameter.getQuery(), limit);
            
            List<SearchItem> searchItemList = new ArrayList<>();
            // Items keep the order the client's Iterable returns them in. No filtering or
            // de-duplication is done here.
            for (BoxItem.Info item : searchResults) {
                SearchItem searchItem = new SearchItem();
                searchItem.setItemId(item.getID());
                searchItem.setItemName(item.getName());
                
                // Only file and folder infos get a specific type. Any other BoxItem.Info subtype
                // is labelled "unknown".
                if (item instanceof BoxFile.Info) {
                    searchItem.setItemType("file");
                } else if (item instanceof BoxFolder.Info) {
                    searchItem.setItemType("folder");
                } else {
                    searchItem.setItemType("unknown");
                }
                
                String path = buildItemPath(item);
                searchItem.setItemPath(path);
                
                searchItemList.add(searchItem);
            }

            Result result = new Result();
            // When there are no hits, the result holds an empty array rather than null.
            result.setSearchItems(searchItemList.toArray(new SearchItem[0]));
            return result;

        } catch (BoxConfigurationException e) {
            throw new RuntimeException("キーワード検索エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * Builds "/"-joined ancestor names followed by the item's own name, skipping the ancestor with
     * ID "0" (Box's root folder). Example: ancestors [root "0", "A", "B"] and name "x.txt" give
     * "/A/B/x.txt". A null or empty path collection gives "/x.txt".
     */
    private String buildItemPath(BoxItem.Info item) {
        StringBuilder pathBuilder = new StringBuilder();
        if (item.getPathCollection() != null && item.getPathCollection().size() > 0) {
            for (BoxFolder.Info pathItem : item.getPathCollection()) {
                // Without this check the root folder's name would start every path.
                if (!"0".equals(pathItem.getID())) {
                    pathBuilder.append("/").append(pathItem.getName());
                }
            }
        }
        pathBuilder.append("/").append(item.getName());
        return pathBuilder.toString();
    }

    /**
     * Checks run in order: null parameter, then a null or whitespace-only query, then a limit
     * above 200. The first failure throws IllegalArgumentException.
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getQuery() == null || parameter.getQuery().trim().isEmpty()) {
            throw new IllegalArgumentException("検索キーワードが指定されていません。");
        }   
        // A limit of exactly 200 passes, while 201 throws. Non-positive limits pass here and are
        // defaulted in execute.
        if (parameter.getLimit() != null && parameter.getLimit() > MAX_SEARCH_LIMIT) {
            throw new IllegalArgumentException("limit は " + MAX_SEARCH_LIMIT + " 以下で指定してください。指定値: " + parameter.getLimit());
        }
    }
}
