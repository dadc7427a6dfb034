/*
 * Runs a scheduled job that takes a Box folder's shared link through check, cleanup, create,
 * read-back and delete for one user and folder given as job parameters, logging each step at info
 * level. execute reads the parameters from the JobSchedulerContext, builds a BoxClientExV10 for
 * the user, then calls the client's get, delete, create, get, delete and get methods in that order
 * on the same folder id. The cleanup delete runs only when the first lookup found a link. Failures
 * in the first lookup, the cleanup delete and the last check are logged and absorbed; failures in
 * create, read-back or the final delete end the job with a JobExecuteException.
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
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkAccessField;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkPermissionsField;
import org.example.box.v10.sdkgen.schemas.folder.FolderSharedLinkField;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;

public class FolderSharedLinkOperationSampleJobV10 implements Job {

    private static final Log LOG = LogFactory.getLog(FolderSharedLinkOperationSampleJobV10.class);

    @Override
    public JobResult execute() throws JobExecuteException {
        try {
            JobSchedulerContext jsc = (JobSchedulerContext) Contexts.get(JobSchedulerContext.class);
            log("=== フォルダ共有リンク操作デモジョブ開始（V10版） ===");

            String userId = jsc.getParameter("userId");
            String folderId = jsc.getParameter("folderId");

            // Only null is rejected, so an empty userId or folderId still reaches the client
            // calls.
            if (userId == null || folderId == null) {
                return JobResult.error("パラメータが不足しています。userId と folderId を指定してください。");
            }

            BoxClientExV10 client = BoxClientExFactoryV10.createClientExFromV4(userId);
            log("BoxClientExV10初期化完了（ユーザー: " + userId + "）");

            // ----------------------------------------------------------------
            // ステップ1: フォルダの共有リンクの存在を確認
            // ----------------------------------------------------------------
            log("\n--- ステップ1: フォルダの共有リンクの存在を確認 ---");
            log("対象フォルダID: " + folderId);

            // These two values, set only by the lookup below, decide whether step 2 deletes
            // anything.
            boolean sharedLinkExists = false;
            FolderSharedLinkField existingSharedLink = null;

            try {
                FolderFull folder = client.getFolderSharedLinkExById(folderId);
                if (folder != null && folder.getSharedLink() != null) {
                    existingSharedLink = folder.getSharedLink();
                    sharedLinkExists = true;
                    log("共有リンクが存在します: " + existingSharedLink.getUrl());
                }
            } catch (Exception e) {
                log("共有リンクは存在しません（初回実行と判定）");
                sharedLinkExists = false;
            }

            // ----------------------------------------------------------------
            // ステップ2: クリーンアップ - 既存の共有リンクを削除
            // ----------------------------------------------------------------
            log("\n--- ステップ2: クリーンアップ - 既存の共有リンクを削除 ---");

            // With no link found the delete call is not made at all.
            if (sharedLinkExists) {
                try {
                    client.deleteFolderSharedLinkExById(folderId);
                    log("既存の共有リンクを削除しました（クリーンアップ完了）");
                } catch (Exception e) {
                    log("共有リンク削除に失敗: " + e.getMessage());
                    // 削除に失敗してもデモは続ける
                }
            } else {
                log("削除対象なし（共有リンクが存在しないため）");
            }

            // ----------------------------------------------------------------
            // ステップ3: 新しい共有リンクを作成
            // ----------------------------------------------------------------
            log("\n--- ステップ3: 新しい共有リンクを作成 ---");

            // Only canDownload is set; other permission fields keep whatever the builder leaves
            // unset.
            UpdateFolderByIdRequestBodySharedLinkPermissionsField permissions =
                    new UpdateFolderByIdRequestBodySharedLinkPermissionsField.Builder()
                            .canDownload(true)
                            .build();

            // The request pairs OPEN access with the download-only permissions built above.
            UpdateFolderByIdRequestBodySharedLinkField sharedLinkRequest =
                    new UpdateFolderByIdRequestBodySharedLinkField.Builder()
                            .access(UpdateFolderByIdRequestBodySharedLinkAccessField.OPEN)
                            .permissions(permissions)
                            .build();

            log("新しい共有リンクを作成:");
            log("  アクセスレベル: OPEN");
            log("  ダウンロード可: true");

            // Unlike steps 1 and 2, an exception here is not caught locally; it reaches the outer
            // catch and fails the job.
            FolderFull createdFolder = client.createFolderSharedLinkExById(folderId, sharedLinkRequest);
            log("共有リンクを作成しました: " + folderId);
            log("→ client.createFolderSharedLinkExById() で共有リンクを作成");
            log("→ V10型: UpdateFolderByIdRequestBodySharedLinkField");

            // The returned folder may carry no shared link, in which case nothing about it is
            // logged.
            if (createdFolder != null && createdFolder.getSharedLink() != null) {
                FolderSharedLinkField newSharedLink = createdFolder.getSharedLink();
                log("作成後の共有リンク:");
                log("  URL: " + newSharedLink.getUrl());
                log("  アクセスレベル: " + newSharedLink.getAccess());
            }

            // ----------------------------------------------------------------
            // ステップ4: 作成した共有リンクを取得して確認
            // ----------------------------------------------------------------
            log("\n--- ステップ4: 作成した共有リンクを取得して確認 ---");

            // The link is read again from the client instead of reusing createdFolder, and an
            // exception here also fails the job.
            FolderFull retrievedFolder = client.getFolderSharedLinkExById(folderId);
            log("共有リンクを取得: " + folderId);
            log("→ client.getFolderSharedLinkExById() で確認取得");

            if (retrievedFolder != null && retrievedFolder.getSharedLink() != null) {
                FolderSharedLinkField retrievedSharedLink = retrievedFolder.getSharedLink();
                log("取得した共有リンク:");
                log("  URL: " + retrievedSharedLink.getUrl());
                log("  アクセスレベル: " + retrievedSharedLink.getAccess());
                // Permissions are checked for null on their own, since a link can come back
                // without them.
                if (retrievedSharedLink.getPermissions() != null) {
                    log("  ダウンロード可: " + retrievedSharedLink.getPermissions().getCanDownload());
                    log("  プレビュー可: " + retrievedSharedLink.getPermissions().getCanPreview());
                }
            }

            // ----------------------------------------------------------------
            // ステップ5: 共有リンクを削除
            // ----------------------------------------------------------------
            log("\n--- ステップ5: 共有リンクを削除 ---");

            // A failed final delete is logged and then fails the job.
            try {
                client.deleteFolderSharedLinkExById(folderId);
                log("共有リンクを削除しました: " + folderId);
                log("→ client.deleteFolderSharedLinkExById() で共有リンクを削除");

                // 削除確認
                try {
                    // A lookup that still shows a link is only logged, not treated as a failure.
                    FolderFull afterDeleteFolder = client.getFolderSharedLinkExById(folderId);
                    if (afterDeleteFolder != null && afterDeleteFolder.getSharedLink() != null) {
                        log("削除後の共有リンク（残存している場合）: " + afterDeleteFolder.getSharedLink().getUrl());
                    } else {
                        log("削除後の状態: 共有リンクなし（正常に削除されました）");
                    }
                } catch (Exception e2) {
                    log("削除後の状態: 共有リンクが存在しません（正常に削除されました）");
                }
            } catch (Exception e) {
                log("共有リンク削除に失敗: " + e.getMessage());
                // Rethrowing sends the exception to the outer catch, which wraps it in a
                // JobExecuteException.
                throw e;
            }

            log("\n=== フォルダ共有リンク操作デモジョブ完了（V10版） ===");
            return JobResult.success("フォルダ共有リンク操作デモが正常に完了しました（V10版）。フォルダID: " + folderId);

        } catch (Exception e) {
            // Logged at error level with the cause, independent of the info-level guard in log.
            LOG.error("フォルダ共有リンク操作デモジョブでエラーが発生しました: " + e.getMessage(), e);
            throw new JobExecuteException("フォルダ共有リンク操作デモジョブでエラーが発生しました。", e);
        }
    }

    /**
     * Writes a step message at info level and drops it when info logging is off.
     */
    private void log(String message) {
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
