/*
 * A scheduler job that runs one file's metadata through a fixed cycle with the wrapper client:
 * look it up, delete any copy it finds, set three fixed key values, read them back, then delete
 * them and read once more. The userId and fileId job parameters pick the acting user and the file.
 * Failed lookups and deletes are only logged and the run moves on. A failure in the set or in the
 * read-back goes to the outer catch and ends the job with JobExecuteException.
 */
package org.example.box.ex.v10.sample;

import java.util.HashMap;
import java.util.Map;

import jp.co.intra_mart.foundation.context.Contexts;
import jp.co.intra_mart.foundation.job_scheduler.Job;
import jp.co.intra_mart.foundation.job_scheduler.JobResult;
import jp.co.intra_mart.foundation.job_scheduler.JobSchedulerContext;
import jp.co.intra_mart.foundation.job_scheduler.exception.JobExecuteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v10.client.BoxClientExFactoryV10;
import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * ファイルのメタデータ操作デモジョブクラス（V10版）
 *
 * BoxClientExV10ラッパーを使用してファイルのメタデータの
 * CRUD操作（作成・取得・削除）を実行するデモです。
 */
public class FileMetadataOperationSampleJobV10 implements Job {

	private static final Log LOG = LogFactory.getLog(FileMetadataOperationSampleJobV10.class);

	@Override
	public JobResult execute() throws JobExecuteException {
		try {
			JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);
			log("=== ファイルメタデータ操作デモジョブ開始（V10版） ===");

			// パラメータから値を取得
			String userId = context.getParameter("userId");
			String fileId = context.getParameter("fileId");

			// If either parameter is missing, the job returns an error result before any client is
			// built, so no request is sent.
			if (userId == null || fileId == null) {
				return JobResult.error("パラメータが不足しています。userId と fileId を指定してください。");
			}

			// BoxClientExV10を初期化
			BoxClientExV10 boxClientEx = BoxClientExFactoryV10.createClientExFromV4(userId);
			log("V10 BoxClientExV10 初期化完了（ユーザー: " + userId + "）");

			// ========================================
			// ステップ1: ファイルのメタデータの存在を確認
			// ========================================
			log("\n--- ステップ1: ファイルのメタデータの存在を確認 ---");
			log("対象ファイルID: " + fileId);

			boolean metadataExists = false;
			MetadataFull existingMetadata = null;

			// Any exception from this lookup, not only a missing-metadata response, counts as no
			// metadata, which makes step 2 skip its delete.
			try {
				existingMetadata = boxClientEx.getMetadataExById(fileId);
				if (existingMetadata != null) {
					metadataExists = true;
					log("メタデータが存在します: " + existingMetadata.toString());
				}
			} catch (Exception e) {
				log("メタデータは存在しません（初回実行と判定）");
				metadataExists = false;
			}

			// ========================================
			// ステップ2: クリーンアップ - 既存メタデータを削除
			// ========================================
			log("\n--- ステップ2: クリーンアップ - 既存メタデータを削除 ---");
			// Only a non-null lookup result triggers the cleanup delete; if that delete fails, it
			// is logged and step 3 still runs.
			if (metadataExists) {
				try {
					boxClientEx.deleteMetadataExById(fileId);
					log("既存メタデータを削除しました（クリーンアップ完了）");
				} catch (Exception e) {
					log("メタデータ削除に失敗: " + e.getMessage());
				}
			} else {
				log("削除対象なし（メタデータが存在しないため）");
			}

			// ========================================
			// ステップ3: 新しいメタデータを作成
			// ========================================
			log("\n--- ステップ3: 新しいメタデータを作成 ---");

			// カスタムメタデータを作成
			Map<String, Object> customMetadata = new HashMap<>();
			// These three string pairs go into extraData of the builder below, and the log lines
			// after it print the same values as literals, so both must change together.
			customMetadata.put("color", "red");
			customMetadata.put("size", "large");
			customMetadata.put("version", "1.0");

			// V10型のMetadataFullオブジェクトを作成
			MetadataFull metadataToCreate = new MetadataFull.Builder()
				.extraData(customMetadata)
				.build();

			log("新しいメタデータを作成:");
			log("  color: red");
			log("  size: large");
			log("  version: 1.0");

			// This call has no inner try, so a failed set goes to the outer catch after step 2 may
			// already have removed the old metadata.
			MetadataFull createdMetadata = boxClientEx.setMetadataExById(fileId, metadataToCreate);
			log("メタデータを設定（作成）しました: " + fileId);
			log("→ client.setMetadataExById() でメタデータを設定");
			log("→ V10型: MetadataFull（Builder使用でextraData初期化）");

			if (createdMetadata != null) {
				log("設定後のメタデータ:");
				log("  メタデータオブジェクト: " + createdMetadata.toString());
			}

			// ========================================
			// ステップ4: 作成したメタデータを取得して確認
			// ========================================
			log("\n--- ステップ4: 作成したメタデータを取得して確認 ---");
			// This read is also unguarded: if it throws, the step 5 delete never runs and the
			// metadata set in step 3 stays on the file.
			MetadataFull retrievedMetadata = boxClientEx.getMetadataExById(fileId);
			log("メタデータを取得: " + fileId);
			log("→ client.getMetadataExById() で確認取得");
			log("→ V10型: MetadataFull");

			if (retrievedMetadata != null) {
				log("取得したメタデータ:");
				log("  メタデータオブジェクト: " + retrievedMetadata.toString());
			}

			// ========================================
			// ステップ5: メタデータを削除
			// ========================================
			log("\n--- ステップ5: メタデータを削除 ---");
			// A failed delete here is only logged, and the job still returns success.
			try {
				boxClientEx.deleteMetadataExById(fileId);
				log("メタデータを削除しました: " + fileId);
				log("→ client.deleteMetadataExById() でメタデータを削除");

				// 削除確認のため再取得試行
				try {
					// A null result and an exception are both logged as a successful delete; only
					// a non-null result is reported as leftover metadata.
					MetadataFull afterDeleteMetadata = boxClientEx.getMetadataExById(fileId);
					if (afterDeleteMetadata != null) {
						log("削除後のメタデータ（残存している場合）: " + afterDeleteMetadata.toString());
					} else {
						log("削除後の状態: メタデータなし（正常に削除されました）");
					}
				} catch (Exception e) {
					log("削除後の状態: メタデータが存在しません（正常に削除されました）");
				}

			} catch (Exception e) {
				log("メタデータ削除に失敗: " + e.getMessage());
			}

			// ========================================
			// 完了サマリー
			// ========================================
			log("\n=== ファイルメタデータ操作デモジョブ完了（V10版） ===");
			return JobResult.success("ファイルメタデータ操作デモが正常に完了しました（V10版）。ファイルID: " + fileId);

		} catch (Exception e) {
			LOG.error("ファイルメタデータ操作デモジョブでエラーが発生しました: " + e.getMessage(), e);
			throw new JobExecuteException("ファイルメタデータ操作デモジョブでエラーが発生しました。", e);
		}
	}

	/**
	 * ログ出力
	 *
	 * @param message ログメッセージ
	 */
	private void log(String message) {
		// The level check skips the info call when info logging is off, but callers have already
		// built their concatenated message strings.
		if (LOG.isInfoEnabled()) {
			LOG.info(message);
		}
	}
}
