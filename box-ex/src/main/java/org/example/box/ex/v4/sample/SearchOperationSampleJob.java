/*
 * Acting as a given Box user, this job runs a keyword search twice: once capped at 10 results and
 * once with an offset of 5 and a limit of 5. It logs the ID and name of each hit, and the type as
 * well for the first search. Both searches use one client switched to the user with asUser.
 * Missing parameters return an error result, and only BoxConfigurationException is caught and
 * wrapped; any other exception propagates out of execute.
 */
package org.example.box.ex.v4.sample;

import com.box.sdk.BoxItem;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.context.Contexts;
import jp.co.intra_mart.foundation.job_scheduler.Job;
import jp.co.intra_mart.foundation.job_scheduler.JobResult;
import jp.co.intra_mart.foundation.job_scheduler.JobSchedulerContext;
import jp.co.intra_mart.foundation.job_scheduler.exception.JobExecuteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.client.BoxClientExFactory;

/**
 * 検索操作のサンプルジョブ
 *
 * BoxClientEx の検索機能（件数制限・オフセット指定）をデモします。
 *
 * パラメータ:
 *   - userId: BoxユーザーID（必須）
 *   - query: 検索クエリ（必須）
 */
public class SearchOperationSampleJob implements Job {
	
	private static final Log LOG = LogFactory.getLog(SearchOperationSampleJob.class);
	
	@Override
	public JobResult execute() throws JobExecuteException {
		try {
			JobSchedulerContext jobSchedulerContext = (JobSchedulerContext) Contexts.get(JobSchedulerContext.class);
			
			log("=== 検索操作デモジョブ開始 ===");
			
			// パラメータ取得
			String userId = jobSchedulerContext.getParameter("userId");
			String query = jobSchedulerContext.getParameter("query");
			
			// パラメータチェック
			if (userId == null || query == null) {
				// Only null is rejected, so empty strings pass this check.
				return JobResult.error("パラメータが不足しています。userId と query を指定してください。");
			}
			
			// BoxClientEx初期化
			BoxClientExFactory factory = BoxClientExFactory.getInstance();
			BoxClientEx client = factory.getClientEx();
			client.asUser(userId);
			log("BoxClientEx初期化完了（ユーザー: " + userId + "）");
			
			// ========================================
			// ステップ1: 件数制限付き検索
			// ========================================
			log("\n--- ステップ1: キーワードで検索（件数制限: 10件） ---");
			log("検索クエリ: " + query);
			
			// 件数制限付き検索（10件まで）
			Iterable<BoxItem.Info> results = client.searchByKeywordExWithLimit(query, 10L);
			
			// The search has already run when these lines are logged.
			log("検索を実行: " + query);
			log("→ client.searchByKeywordExWithLimit() で検索を実行");
			
			int count = 0;
			for (BoxItem.Info item : results) {
				count++;
				log("  検索結果" + count + ":");
				log("    ID: " + item.getID());
				log("    名前: " + item.getName());
				log("    種類: " + item.getType());
				
				// 最初の5件のみ表示
				if (count >= 5) {
					log("  （5件まで表示）");
					break;
				}
			}
			
			// The break keeps count at 5 or less, so with 3 hits this reports 3 and with 8 it
			// reports 5.
			log("取得した検索結果: " + Math.min(count, 5) + "件（全体は10件以内）");
			
			// ========================================
			// ステップ2: オフセット指定検索
			// ========================================
			log("\n--- ステップ2: オフセット指定で検索（オフセット: 5, 制限: 5件） ---");
			
			// オフセット指定検索（オフセット5から5件取得）
			Iterable<BoxItem.Info> offsetResults = client.searchByKeywordExWithOffset(query, 5L, 5L);
			
			// With both values 5, the result should start after the first five hits, which are the
			// ones logged in step 1; the order of the two arguments does not change this request.
			log("オフセット5から5件を検索");
			log("→ client.searchByKeywordExWithOffset() でオフセット指定検索を実行");
			
			int offsetCount = 0;
			// This loop has no display cap and logs every result returned.
			for (BoxItem.Info item : offsetResults) {
				offsetCount++;
				log("  オフセット検索結果" + offsetCount + ":");
				log("    ID: " + item.getID());
				log("    名前: " + item.getName());
			}
			
			log("取得したオフセット検索結果: " + offsetCount + "件");
			
			// The query is echoed in the result message so the run can be identified.
			return JobResult.success("検索操作デモが正常に完了しました。クエリ: " + query);
			
		} catch (BoxConfigurationException e) {
			log("Box 設定エラー: " + e.getMessage());
			e.printStackTrace();
			throw new JobExecuteException("Box 設定エラーが発生しました。", e);
		}
	}
	
	/**
	 * ログ出力
	 */
	private void log(String message) {
		// The level check skips the info call when INFO is disabled.
		if (LOG.isInfoEnabled()) {
			LOG.info(message);
		}
	}
}
