/*
 * A scheduler job that runs one file's shared link through a fixed cycle with the wrapper client:
 * look it up, delete any link it finds, create an open link that allows download, read it back,
 * then delete it and read once more. The userId and fileId job parameters choose the acting user
 * and the file. The first lookup and the cleanup delete only log their failures, while a failed
 * final delete returns an error result. A failure in the create or in the read-back reaches the
 * outer catch and is rethrown as JobExecuteException.
 */
package org.example.box.ex.v10.sample;

import jp.co.intra_mart.foundation.context.Contexts;
import jp.co.intra_mart.foundation.job_scheduler.Job;
import jp.co.intra_mart.foundation.job_scheduler.JobResult;
import jp.co.intra_mart.foundation.job_scheduler.JobSchedulerContext;
import jp.co.intra_mart.foundation.job_scheduler.exception.JobExecuteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v10.client.BoxClientExFactoryV10;
import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkAccessField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkPermissionsField;
import org.example.box.v10.sdkgen.schemas.file.FileSharedLinkField;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * ファイル共有リンク操作デモジョブクラス（V10版）
 * BoxClientExV10ラッパーを使用してファイルの共有リンクの作成・取得・削除を実行
 */
public class FileSharedLinkOperationSampleJobV10 implements Job {

	private static final Log LOG = LogFactory.getLog(FileSharedLinkOperationSampleJobV10.class);

	@Override
	public JobResult execute() throws JobExecuteException {
		try {
			// Job Schedulerコンテキストからパラメータ取得
			JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);
			log("=== ファイル共有リンク操作デモジョブ開始（V10版） ===");

			// パラメータから値を取得
			String userId = context.getParameter("userId");
			String fileId = context.getParameter("fileId");

			// If a parameter is missing, the job returns an error result before the client is
			// created, so no request is made.
			if (userId == null || fileId == null) {
				return JobResult.error("パラメータが不足しています。userId と fileId を指定してください。");
			}

			// BoxClientExV10を初期化
			BoxClientExV10 boxClientEx = BoxClientExFactoryV10.createClientExFromV4(userId);
			log("BoxClientExV10初期化完了（ユーザー: " + userId + "）");

			// ========================================
			// ステップ1: ファイルの共有リンクの存在を確認
			// ========================================
			log("\n--- ステップ1: ファイルの共有リンクの存在を確認 ---");
			log("対象ファイルID: " + fileId);

			boolean sharedLinkExists = false;
			FileSharedLinkField existingSharedLink = null;

			// Any exception from this lookup counts as no link, so step 2 skips the cleanup
			// delete.
			try {
				existingSharedLink = boxClientEx.getFileSharedLinkExById(fileId);
				if (existingSharedLink != null) {
					sharedLinkExists = true;
					log("共有リンクが存在します: " + existingSharedLink.getUrl());
				}
			} catch (Exception e) {
				log("共有リンクは存在しません（初回実行と判定）");
				sharedLinkExists = false;
			}

			// ========================================
			// ステップ2: クリーンアップ - 既存の共有リンクを削除
			// ========================================
			log("\n--- ステップ2: クリーンアップ - 既存の共有リンクを削除 ---");
			// Cleanup runs only when the lookup returned a link; if that delete fails, it is
			// logged and creation still goes ahead.
			if (sharedLinkExists) {
				try {
					boxClientEx.deleteFileSharedLinkExById(fileId);
					log("既存の共有リンクを削除しました（クリーンアップ完了）");
				} catch (Exception e) {
					log("共有リンク削除に失敗: " + e.getMessage());
				}
			} else {
				log("削除対象なし（共有リンクが存在しないため）");
			}

			// ========================================
			// ステップ3: 新しい共有リンクを作成
			// ========================================
			log("\n--- ステップ3: 新しい共有リンクを作成 ---");

			// 権限オブジェクトを作成
			UpdateFileByIdRequestBodySharedLinkPermissionsField permissions =
				new UpdateFileByIdRequestBodySharedLinkPermissionsField.Builder()
					.canDownload(true)
					.build();

			// 共有リンクオブジェクトを作成
			UpdateFileByIdRequestBodySharedLinkField sharedLink =
				new UpdateFileByIdRequestBodySharedLinkField.Builder()
					.access(UpdateFileByIdRequestBodySharedLinkAccessField.OPEN)
					.permissions(permissions)
					.build();

			// The request built above sets access to OPEN and sets only canDownload among the
			// permissions. These log lines repeat those choices as literals and must follow any
			// change to the builders.
			log("新しい共有リンクを作成:");
			log("  アクセスレベル: OPEN");
			log("  ダウンロード可: true");

			// The create call returns the whole file rather than just the link, and it is
			// unguarded, so a failure here ends the job through the outer catch.
			FileFull fileWithSharedLink = boxClientEx.createFileSharedLinkExById(fileId, sharedLink);
			log("共有リンクを作成しました: " + fileId);
			log("→ client.createFileSharedLinkExById() で共有リンクを作成");
			log("→ V10型: FileFull（getSharedLink()で共有リンク情報を取得）");

			// Both null checks are needed, because a null file or a file without a link would
			// otherwise throw on getUrl.
			if (fileWithSharedLink != null && fileWithSharedLink.getSharedLink() != null) {
				FileSharedLinkField createdLink = fileWithSharedLink.getSharedLink();
				log("作成後の共有リンク:");
				log("  URL: " + createdLink.getUrl());
				if (createdLink.getAccess() != null) {
					log("  アクセスレベル: " + createdLink.getAccess().toString());
				}
			}

			// ========================================
			// ステップ4: 作成した共有リンクを取得して確認
			// ========================================
			log("\n--- ステップ4: 作成した共有リンクを取得して確認 ---");
			// Re-reads the link apart from the create response; if this throws, the job ends in
			// the outer catch and the final delete never runs.
			FileSharedLinkField retrievedLink = boxClientEx.getFileSharedLinkExById(fileId);
			log("共有リンクを取得: " + fileId);
			log("→ client.getFileSharedLinkExById() で確認取得");

			if (retrievedLink != null) {
				log("取得した共有リンク:");
				log("  URL: " + retrievedLink.getUrl());
				if (retrievedLink.getAccess() != null) {
					log("  アクセスレベル: " + retrievedLink.getAccess().toString());
				}
				// The preview and edit flags were not set in the request, so these lines show
				// whatever values the service returned for them.
				if (retrievedLink.getPermissions() != null) {
					log("  ダウンロード可: " + retrievedLink.getPermissions().getCanDownload());
					log("  プレビュー可: " + retrievedLink.getPermissions().getCanPreview());
					log("  編集可: " + retrievedLink.getPermissions().getCanEdit());
				}
			}

			// ========================================
			// ステップ5: 共有リンクを削除
			// ========================================
			log("\n--- ステップ5: 共有リンクを削除 ---");
			try {
				boxClientEx.deleteFileSharedLinkExById(fileId);
				log("共有リンクを削除しました: " + fileId);
				log("→ client.deleteFileSharedLinkExById() で共有リンクを削除");

				// 削除確認のため再取得試行
				try {
					// A null result and a thrown exception are both reported as a successful
					// delete; only a non-null result is logged as a leftover link.
					FileSharedLinkField afterDeleteLink = boxClientEx.getFileSharedLinkExById(fileId);
					if (afterDeleteLink != null) {
						log("削除後の共有リンク（残存している場合）: " + afterDeleteLink.getUrl());
					} else {
						log("削除後の状態: 共有リンクなし（正常に削除されました）");
					}
				} catch (Exception e) {
					log("削除後の状態: 共有リンクが存在しません（正常に削除されました）");
				}

			} catch (Exception e) {
				log("共有リンク削除に失敗: " + e.getMessage());
				// Unlike the cleanup in step 2, a failed final delete ends the job with an error
				// result instead of success.
				return JobResult.error("共有リンクの削除に失敗しました。ファイルID: " + fileId);
			}

			// ========================================
			// 完了サマリー
			// ========================================
			log("\n=== デモジョブ完了：ファイル共有リンク操作全機能を実証（Create/Get/Delete） ===");
			return JobResult.success("ファイル共有リンク操作デモが正常に完了しました。ファイルID: " + fileId);

		} catch (Exception e) {
			// The cause is logged with its stack trace before it is wrapped in
			// JobExecuteException.
			LOG.error("ファイル共有リンク操作デモジョブでエラーが発生しました: " + e.getMessage(), e);
			throw new JobExecuteException("ファイル共有リンク操作デモジョブでエラーが発生しました。", e);
		}
	}

	/**
	 * ログ出力
	 *
	 * @param message ログメッセージ
	 */
	private void log(String message) {
		// This guards the info call, but callers have already concatenated their message strings
		// before the check.
		if (LOG.isInfoEnabled()) {
			LOG.info(message);
		}
	}
}
