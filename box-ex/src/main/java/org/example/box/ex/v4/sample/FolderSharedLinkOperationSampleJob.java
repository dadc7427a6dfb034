/*
 * Runs a scheduled job that, for one folder and a given user, clears any existing shared link,
 * creates an open link with download and preview allowed, reads it back, then deletes it and
 * checks that it is gone. The job parameters userId and folderId drive every step. A single client
 * from the factory is shared by all steps after asUser is called on it. Failures in the existence
 * check, the cleanup and the post-delete check are logged and passed over. A failed final delete
 * returns an error result, and a configuration error is rethrown as a JobExecuteException.
 */
package org.example.box.ex.v4.sample;

import com.box.sdk.BoxSharedLink;
import com.box.sdk.sharedlink.BoxSharedLinkRequest;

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
 * フォルダ共有リンク操作デモジョブクラス
 *
 * BoxClientEx.asUser()を利用して、フォルダの共有リンク
 * の作成・取得・削除を実行するデモジョブです。
 *
 * 必要なパラメータ:
 * - userId: 操作対象ユーザーID
 * - folderId: 共有リンクを操作する対象フォルダID
 */
public class FolderSharedLinkOperationSampleJob implements Job {

    // ログ出力用
    private static final Log LOG = LogFactory.getLog(FolderSharedLinkOperationSampleJob.class);

    @Override
    public JobResult execute() throws JobExecuteException {
        try {
            // ジョブコンテキストの取得
            JobSchedulerContext jobContext = Contexts.get(JobSchedulerContext.class);

            log("=== フォルダ共有リンク操作デモジョブ開始 ===");

            // パラメータ取得（必須）
            String userId = jobContext.getParameter("userId");
            String folderId = jobContext.getParameter("folderId");

            // Only missing parameters are rejected; an empty string passes this check and reaches
            // the client calls.
            if (userId == null || folderId == null) {
                return JobResult.error("パラメータが不足しています。userId と folderId を指定してください。");
            }

            // BoxClientEx初期化
            BoxClientEx boxClientEx = BoxClientExFactory.getInstance().getClientEx();
            // This is done once, before any shared-link call, so every later step in this run goes
            // through the same client after asUser.
            boxClientEx.asUser(userId);
            log("BoxClientEx初期化完了（ユーザー: " + userId + "）");

            // ステップ1: フォルダの共有リンクの存在を確認
            log("\n--- ステップ1: フォルダの共有リンクの存在を確認 ---");
            log("対象フォルダID: " + folderId);

            boolean sharedLinkExists = false;
            BoxSharedLink existingSharedLink = null;

            // Any exception from the lookup is read as "no link", and a null return also leaves
            // sharedLinkExists false, so either way step 2 skips the delete.
            try {
                existingSharedLink = boxClientEx.getFolderSharedLinkExById(folderId);
                if (existingSharedLink != null) {
                    sharedLinkExists = true;
                    log("共有リンクが存在します: " + existingSharedLink.getURL());
                }
            } catch (Exception e) {
                log("共有リンクは存在しません（初回実行と判定）");
                sharedLinkExists = false;
            }

            // ステップ2: クリーンアップ - 既存の共有リンクを削除
            log("\n--- ステップ2: クリーンアップ - 既存の共有リンクを削除 ---");
            // Clearing first means a rerun starts from a folder without a link; a failure here is
            // only logged, and the job goes on to create.
            if (sharedLinkExists) {
                try {
                    boxClientEx.deleteFolderSharedLinkExById(folderId);
                    log("既存の共有リンクを削除しました（クリーンアップ完了）");
                } catch (Exception e) {
                    log("共有リンク削除に失敗: " + e.getMessage());
                }
            } else {
                log("削除対象なし（共有リンクが存在しないため）");
            }

            // ステップ3: 新しい共有リンクを作成
            log("\n--- ステップ3: 新しい共有リンクを作成 ---");
            // The values logged below are fixed text describing this request, not values read back
            // from Box.
            BoxSharedLinkRequest sharedLinkRequest = new BoxSharedLinkRequest().access(BoxSharedLink.Access.OPEN);

            // ダウンロード許可、プレビュー許可を設定
            sharedLinkRequest = sharedLinkRequest.permissions(true, true);
            log("新しい共有リンクを作成:");
            log("  アクセスレベル: OPEN");
            log("  ダウンロード可: true");
            log("  プレビュー可: true");

            // 共有リンクを作成
            BoxSharedLink createdSharedLink = boxClientEx.createFolderSharedLinkExById(folderId, sharedLinkRequest);
            log("共有リンクを作成しました: " + folderId);
            log("→ client.createFolderSharedLinkExById() で共有リンクを作成");

            if (createdSharedLink != null) {
                log("作成後の共有リンク:");
                log("  URL: " + createdSharedLink.getURL());
                log("  アクセスレベル: " + createdSharedLink.getAccess());
            }

            // ステップ4: 作成した共有リンクを取得して確認
            log("\n--- ステップ4: 作成した共有リンクを取得して確認 ---");
            // As in step 3 there is no local catch here; a null result just skips the details.
            BoxSharedLink retrievedSharedLink = boxClientEx.getFolderSharedLinkExById(folderId);
            log("共有リンクを取得: " + folderId);
            log("→ client.getFolderSharedLinkExById() で確認取得");

            if (retrievedSharedLink != null) {
                log("取得した共有リンク:");
                log("  URL: " + retrievedSharedLink.getURL());
                log("  アクセスレベル: " + retrievedSharedLink.getAccess());
                // Permissions may be absent on the returned link, so they are printed only when
                // present.
                if (retrievedSharedLink.getPermissions() != null) {
                    log("  ダウンロード可: " + retrievedSharedLink.getPermissions().getCanDownload());
                    log("  プレビュー可: " + retrievedSharedLink.getPermissions().getCanPreview());
                }
            }

            // ステップ5: 共有リンクを削除
            log("\n--- ステップ5: 共有リンクを削除 ---");
            // This delete is the only step whose failure becomes an error result.
            try {
                boxClientEx.deleteFolderSharedLinkExById(folderId);
                log("共有リンクを削除しました: " + folderId);
                log("→ client.deleteFolderSharedLinkExById() で共有リンクを削除");

                // 削除確認
                try {
                    // Both a null result and an exception from this lookup are logged as a
                    // successful delete.
                    BoxSharedLink afterDeleteSharedLink = boxClientEx.getFolderSharedLinkExById(folderId);
                    if (afterDeleteSharedLink != null) {
                        log("削除後の共有リンク（残存している場合）: " + afterDeleteSharedLink.getURL());
                    } else {
                        log("削除後の状態: 共有リンクなし（正常に削除されました）");
                    }
                } catch (Exception e) {
                    log("削除後の状態: 共有リンクが存在しません（正常に削除されました）");
                }
            } catch (Exception e) {
                log("共有リンク削除に失敗: " + e.getMessage());
                return JobResult.error("共有リンクの削除に失敗しました。フォルダID: " + folderId);
            }

            log("\n=== デモジョブ完了：フォルダ共有リンク操作全機能を実証（Create/Get/Delete） ===");
            // This success is returned even when the delete in step 2 failed and was
            // only logged.
            return JobResult.success("フォルダ共有リンク操作デモが正常に完了しました。フォルダID: " + folderId);

        } catch (BoxConfigurationException e) {
            // The message is logged and the stack trace printed before the cause is wrapped, so
            // the scheduler receives a JobExecuteException.
            log("Box 設定エラー: " + e.getMessage());
            e.printStackTrace();
            throw new JobExecuteException("Box 設定エラーが発生しました。", e);
        }
    }

    /**
     * ログ出力ヘルパーメソッド
     */
    private void log(String message) {
        // The info call is skipped when that level is off, though each message string has already
        // been built by the caller.
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
