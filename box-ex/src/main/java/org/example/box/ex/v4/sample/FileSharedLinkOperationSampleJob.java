/*
 * Scheduled job that acts as the user named by userId and cycles a shared link on the file named
 * by fileId. It reads any existing link and deletes it if found, creates an OPEN link with both
 * permission flags set, reads it back, then deletes it and reads once more. One client serves
 * every step, and the sharedLinkExists flag set in step 1 decides whether step 2 deletes. A failed
 * delete in step 5 is reported as an error result rather than only logged.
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
 * ファイル共有リンク操作デモジョブ
 * 
 * <p>
 * ジョブパラメータ userId と fileId を必須とします。
 * </p>
 * 
 * <p>
 * 【このジョブで実証する内容】
 * </p>
 * <ol>
 * <li>指定ユーザーでBoxClientEx(asUser)を初期化</li>
 * <li>getFileSharedLinkExById()でファイルの共有リンクの存在を確認</li>
 * <li>共有リンクが存在する場合はdeleteFileSharedLinkExById()で事前に削除</li>
 * <li>createFileSharedLinkExById()で新しい共有リンクを作成</li>
 * <li>再度getFileSharedLinkExById()で共有リンクを取得して確認</li>
 * <li>deleteFileSharedLinkExById()で共有リンクを削除し、削除後の状態を確認</li>
 * </ol>
 * 
 * @see BoxClientEx#getFileSharedLinkExById(String)
 * @see BoxClientEx#createFileSharedLinkExById(String, BoxSharedLinkRequest)
 * @see BoxClientEx#deleteFileSharedLinkExById(String)
 */
public class FileSharedLinkOperationSampleJob implements Job {

    /**
     * Class-level logger shared by every run; log() writes to it at info level.
     */
    private static final Log LOG = LogFactory.getLog(FileSharedLinkOperationSampleJob.class);

    /**
     * Follows the same flow and error handling as the metadata job's execute, except in step 5.
     * There a failed delete returns JobResult.error instead of falling through to success.
     */
    @Override
    public JobResult execute() throws JobExecuteException {

        try {
            // JobSchedulerContextからパラメータを取得
            JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);

            log("=== ファイル共有リンク操作デモジョブ開始 ===");

            // パラメータ取得
            String loginUserId = context.getParameter("userId");
            String fileId = context.getParameter("fileId");

            // Only null is rejected here; an empty string passes this check and goes on to asUser
            // and the Box calls.
            if (loginUserId == null || fileId == null) {
                return JobResult.error("パラメータが不足しています。userId と fileId を指定してください。");
            }

            // BoxClientExインスタンスを取得し、指定ユーザーとして操作
            BoxClientEx client = BoxClientExFactory.getInstance().getClientEx();
            // asUser has to run before the first Box call so that the requests that follow are
            // made as this user.
            client.asUser(loginUserId);
            log("BoxClientEx初期化完了（ユーザー: " + loginUserId + "）");

            // ===========================================================
            // ステップ1: 対象ファイルの共有リンクの存在を確認
            // ===========================================================
            log("\n--- ステップ1: ファイルの共有リンクの存在を確認 ---");
            log("対象ファイルID: " + fileId);

            // Set only when step 1 gets a non-null link. A null return or any exception leaves it
            // false, and step 2 then skips the delete.
            boolean sharedLinkExists = false;
            BoxSharedLink existingSharedLink = null;
            try {
                existingSharedLink = client.getFileSharedLinkExById(fileId);
                if (existingSharedLink != null) {
                    sharedLinkExists = true;
                    log("共有リンクが存在します: " + existingSharedLink.getURL());
                }
            } catch (Exception e) {
                // Any exception is taken to mean no link exists, not only a not-found response.
                log("共有リンクは存在しません（初回実行と判定）");
            }

            // ===========================================================
            // ステップ2: 共有リンクが存在する場合は事前に削除
            // ===========================================================
            log("\n--- ステップ2: クリーンアップ - 既存の共有リンクを削除 ---");
            // A failed cleanup is only logged; step 3 still runs.
            if (sharedLinkExists) {
                try {
                    // 既存共有リンクをクリーンアップ
                    client.deleteFileSharedLinkExById(fileId);
                    log("既存の共有リンクを削除しました（クリーンアップ完了）");
                } catch (Exception e) {
                    log("共有リンク削除に失敗: " + e.getMessage());
                }
            } else {
                log("削除対象なし（共有リンクが存在しないため）");
            }

            // ===========================================================
            // ステップ3: 新しい共有リンクを作成
            // ===========================================================
            log("\n--- ステップ3: 新しい共有リンクを作成 ---");
            // BoxSharedLinkRequestオブジェクトを作成して共有リンクの設定を定義
            BoxSharedLinkRequest sharedLinkRequest = new BoxSharedLinkRequest()
                    .access(BoxSharedLink.Access.OPEN).permissions(true, true);
            // These lines restate the request built above: OPEN access and permissions(true,
            // true), whose two flags the log reads as download and preview.
            log("新しい共有リンクを作成:");
            log("  アクセスレベル: OPEN");
            log("  ダウンロード可: true");
            log("  プレビュー可: true");

            // This call has no local catch, so an exception here leaves execute. Only a
            // BoxConfigurationException is wrapped by the outer catch.
            BoxSharedLink createdSharedLink = client.createFileSharedLinkExById(fileId, sharedLinkRequest);
            log("共有リンクを作成しました: " + fileId);
            log("→ client.createFileSharedLinkExById() で共有リンクを作成");
            // A null result is tolerated and only skips printing the URL and access level.
            if (createdSharedLink != null) {
                log("作成後の共有リンク:");
                log("  URL: " + createdSharedLink.getURL());
                log("  アクセスレベル: " + createdSharedLink.getAccess());
            }

            // ===========================================================
            // ステップ4: 作成した共有リンクを取得して確認
            // ===========================================================
            log("\n--- ステップ4: 作成した共有リンクを取得して確認 ---");
            // This read is also uncaught. If it throws after a successful create, step 5 never
            // runs and the new link stays on the file.
            BoxSharedLink retrievedSharedLink = client.getFileSharedLinkExById(fileId);
            log("共有リンクを取得: " + fileId);
            log("→ client.getFileSharedLinkExById() で確認取得");
            if (retrievedSharedLink != null) {
                log("取得した共有リンク:");
                log("  URL: " + retrievedSharedLink.getURL());
                log("  アクセスレベル: " + retrievedSharedLink.getAccess());
                // The flags are read only when getPermissions() is non-null, so a link returned
                // without permissions still logs its URL and access.
                if (retrievedSharedLink.getPermissions() != null) {
                    log("  ダウンロード可: " + retrievedSharedLink.getPermissions().getCanDownload());
                    log("  プレビュー可: " + retrievedSharedLink.getPermissions().getCanPreview());
                }
            }
            // ===========================================================
            // ステップ5: 共有リンクを削除
            // ===========================================================
            log("\n--- ステップ5: 共有リンクを削除 ---");
            try {
                // This removes the link made in step 3. If it throws, that OPEN link stays on the
                // file and the job returns an error result.
                client.deleteFileSharedLinkExById(fileId);
                log("共有リンクを削除しました: " + fileId);
                log("→ client.deleteFileSharedLinkExById() で共有リンクを削除");

                // 削除後の存在確認
                try {
                    // Reads again after the delete: a non-null link is logged with its URL as
                    // leftover and null as removed. Neither case changes the result.
                    BoxSharedLink afterDeleteSharedLink = client.getFileSharedLinkExById(fileId);
                    if (afterDeleteSharedLink != null) {
                        log("削除後の共有リンク（残存している場合）: " + afterDeleteSharedLink.getURL());
                    } else {
                        log("削除後の状態: 共有リンクなし（正常に削除されました）");
                    }
                } catch (Exception e) {
                    // As in step 1, any exception here is read as the link being gone.
                    log("削除後の状態: 共有リンクが存在しません（正常に削除されました）");
                }
            } catch (Exception e) {
                log("共有リンク削除に失敗: " + e.getMessage());
                // Returned from inside the outer try, so the scheduler gets this as an ordinary
                // JobResult rather than a JobExecuteException.
                return JobResult.error("共有リンクの削除に失敗しました。作成した共有リンクが残っている可能性があります。ファイルID: " + fileId);
            }

            log("\n=== デモジョブ完了：ファイル共有リンク操作全機能を実証（Create/Get/Delete） ===");
            // Reached only when the step 5 delete did not throw, whatever steps 1, 2 and the
            // post-delete check logged.
            return JobResult.success("ファイル共有リンク操作デモが正常に完了しました。ファイルID: " + fileId);

        } catch (BoxConfigurationException e) {
            // The error is logged and its stack trace printed before wrapping, so the scheduler
            // receives a JobExecuteException with the cause attached.
            log("Box 設定エラー: " + e.getMessage());
            e.printStackTrace();
            throw new JobExecuteException("Box 設定エラーが発生しました。", e);
        }
    }

    /**
     * Checks isInfoEnabled before writing, so nothing is logged when info is off; the caller has
     * already built the message string either way.
     */
    private void log(final String message) {
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
