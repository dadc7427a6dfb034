/*
 * Runs as a scheduled job that reads the userId and query parameters from the job scheduler
 * context and builds a V10 client for that user. It then runs two searches in order: a keyword
 * search limited to 10 results, logging at most the first five entries by type, and a second
 * search with limit 5 and offset 5, logging every entry it returns. Missing parameters return an
 * error result, while any exception is logged and rethrown as JobExecuteException. All progress
 * output goes through the info-level log helper.
 */
package org.example.box.ex.v10.sample;

import java.util.List;

import jp.co.intra_mart.foundation.context.Contexts;
import jp.co.intra_mart.foundation.job_scheduler.Job;
import jp.co.intra_mart.foundation.job_scheduler.JobResult;
import jp.co.intra_mart.foundation.job_scheduler.JobSchedulerContext;
import jp.co.intra_mart.foundation.job_scheduler.exception.JobExecuteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v10.client.BoxClientExFactoryV10;
import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;
import org.example.box.v10.sdkgen.schemas.searchresultitem.SearchResultItem;
import org.example.box.v10.sdkgen.schemas.searchresults.SearchResults;
import org.example.box.v10.sdkgen.schemas.weblink.WebLink;

public class SearchOperationSampleJobV10 implements Job {

    private static final Log LOG = LogFactory.getLog(SearchOperationSampleJobV10.class);

    @Override
    public JobResult execute() throws JobExecuteException {
        try {
            JobSchedulerContext jobCtx = Contexts.get(JobSchedulerContext.class);
            // log()メソッドを使用したログ出力
            log("=== 検索操作デモジョブ開始（V10版） ===");

            // ジョブパラメータを取得
            String userId = jobCtx.getParameter("userId");
            String query = jobCtx.getParameter("query");

            // If either parameter is absent, an error result is returned before any client is
            // created; an empty string still passes this check.
            if (userId == null || query == null) {
                return JobResult.error("パラメータが不足しています。userId と query を指定してください。");
            }

            // V10専用ClientExを初期化（V4 AUTH対応）
            BoxClientExV10 client = BoxClientExFactoryV10.createClientExFromV4(userId);
            log("V10 BoxClientExV10 初期化完了（ユーザー: " + userId + "）");

            // searchByKeywordEx 使用例（制限付き）
            log("\n--- ステップ1: キーワードで検索（件数制限: 10件） ---");
            log("検索クエリ: " + query);

            // The search requests up to 10 entries, but the loop below displays at most five of
            // them.
            long limit = 10L;

            // キーワードで検索（V10型を活用）
            SearchResults searchResults = client.searchByKeywordExWithLimit(query, limit);
            log("検索を実行: " + query);
            log("→ searchByKeywordExWithLimit() で検索を実行");
            log("→ V10型: SearchResults");

            // A null result or a null entries list logs the not-found message, while an empty list
            // logs a count of 0 and displays nothing.
            if (searchResults != null && searchResults.getEntries() != null) {
                List<SearchResultItem> entries = searchResults.getEntries();
                int totalCount = entries.size();
                log("取得した検索結果: " + totalCount + "件");

                // 最初の5件を表示（V10型を活用）
                int displayCount = 0;

                // displayCount is incremented before the type check, so an entry of unknown type
                // still uses a numbered slot and counts toward the cap of five; with 10 entries,
                // results 1 to 5 are logged and the loop stops.
                for (SearchResultItem entry : entries) {
                    displayCount++;
                    if (entry.isFileFull()) {
                        FileFull file = entry.getFileFull();
                        log("  検索結果" + displayCount + ":");
                        log("    ID: " + file.getId());
                        log("    名前: " + file.getName());
                        log("    種類: FILE");
                    } else if (entry.isFolderFull()) {
                        FolderFull folder = entry.getFolderFull();
                        log("  検索結果" + displayCount + ":");
                        log("    ID: " + folder.getId());
                        log("    名前: " + folder.getName());
                        log("    種類: FOLDER");
                    } else if (entry.isWebLink()) {
                        WebLink webLink = entry.getWebLink();
                        log("  検索結果" + displayCount + ":");
                        log("    ID: " + webLink.getId());
                        log("    名前: " + webLink.getName());
                        log("    種類: WEBLINK");
                    } else {
                        log("  検索結果" + displayCount + ": 不明な型");
                    }

                    // The break comes after the fifth entry has been logged, so results 6 and
                    // later are never shown.
                    if (displayCount >= 5) {
                        break;
                    }
                }

                // The note is logged whenever five or more entries came back, so it also appears
                // when exactly five were returned and all five were shown.
                if (totalCount >= 5) {
                    log("  （5件まで表示）");
                }
            } else {
                log("検索結果が見つかりませんでした");
            }

            // searchByKeywordExWithOffset 使用例（オフセット指定）
            log("\n--- ステップ2: オフセット指定で検索（制限: 5件, オフセット: 5） ---");
            long offsetLimit = 5L;
            // The limit and the offset are passed to the client as long values.
            long offset = 5L;
            // オフセット指定でキーワード検索（V10型を活用）
            SearchResults offsetSearchResults = client.searchByKeywordExWithOffset(query, offsetLimit, offset);
            log("オフセット5から5件を検索");
            log("→ searchByKeywordExWithOffset() でオフセット指定検索を実行");
            log("→ V10型: SearchResults");

            if (offsetSearchResults != null && offsetSearchResults.getEntries() != null) {
                List<SearchResultItem> offsetEntries = offsetSearchResults.getEntries();
                int offsetTotalCount = offsetEntries.size();
                log("取得したオフセット検索結果: " + offsetTotalCount + "件");

                // オフセット後の結果を表示（V10型を活用）
                int offsetDisplayCount = 0;
                // This loop has no cap and no fallback branch, so an entry of unknown type is
                // skipped without output but still advances offsetDisplayCount, leaving a gap in
                // the numbering.
                for (SearchResultItem entry : offsetEntries) {
                    offsetDisplayCount++;
                    if (entry.isFileFull()) {
                        FileFull file = entry.getFileFull();
                        log("  オフセット検索結果" + offsetDisplayCount + ":");
                        log("    ID: " + file.getId());
                        log("    名前: " + file.getName());
                        log("    種類: FILE");
                    } else if (entry.isFolderFull()) {
                        FolderFull folder = entry.getFolderFull();
                        log("  オフセット検索結果" + offsetDisplayCount + ":");
                        log("    ID: " + folder.getId());
                        log("    名前: " + folder.getName());
                        log("    種類: FOLDER");
                    } else if (entry.isWebLink()) {
                        WebLink webLink = entry.getWebLink();
                        log("  オフセット検索結果" + offsetDisplayCount + ":");
                        log("    ID: " + webLink.getId());
                        log("    名前: " + webLink.getName());
                        log("    種類: WEBLINK");
                    }
                }
            } else {
                log("オフセット検索結果が見つかりませんでした");
            }

            log("\n=== 検索操作デモジョブ完了（V10版） ===");
            return JobResult.success("検索操作デモが正常に完了しました（V10版）。クエリ: " + query);

        } catch (Exception e) {
            // Every exception is caught here, including runtime ones, and it is logged at error
            // level whatever the info setting is.
            LOG.error("検索操作デモジョブでエラーが発生しました: " + e.getMessage(), e);
            // The original exception is kept as the cause, so the scheduler receives both the
            // fixed message and the underlying error.
            throw new JobExecuteException("検索操作デモジョブでエラーが発生しました。", e);
        }
    }

    /**
     * ログ出力ヘルパーメソッド
     * @param message 出力するメッセージ
     */
    private void log(String message) {
        // Messages are dropped when info logging is off, but the string concatenation at each call
        // site has already been evaluated.
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
