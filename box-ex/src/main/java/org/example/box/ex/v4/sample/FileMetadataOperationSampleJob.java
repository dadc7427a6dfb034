/*
 * Scheduled job that acts as the user named by the userId parameter and cycles metadata on the
 * file named by fileId. It reads any existing metadata and deletes it if found, writes three fixed
 * key/value pairs, reads them back, then deletes them and reads once more. All steps share one
 * client, and the metadataExists flag set in step 1 decides whether step 2 deletes anything.
 * Progress goes to the info log through log(), and the returned JobResult carries the outcome.
 */
package org.example.box.ex.v4.sample;

import com.box.sdk.Metadata;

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
 * ファイルメタデータ操作デモジョブ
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
 * <li>getMetadataExById()でファイルのメタデータの存在を確認</li>
 * <li>メタデータが存在する場合はdeleteMetadataExById()で事前に削除</li>
 * <li>setMetadataExById()で新しいメタデータを設定</li>
 * <li>再度getMetadataExById()でメタデータを取得して確認</li>
 * <li>deleteMetadataExById()でメタデータを削除し、削除後の状態を確認</li>
 * </ol>
 * 
 * @see BoxClientEx#getMetadataExById(String)
 * @see BoxClientEx#setMetadataExById(String, Metadata)
 * @see BoxClientEx#deleteMetadataExById(String)
 */
public class FileMetadataOperationSampleJob implements Job {

    /**
     * Class-level logger shared by every run; log() writes to it at info level.
     */
    private static final Log LOG = LogFactory.getLog(FileMetadataOperationSampleJob.class);

    /**
     * Runs the five steps in order against one client. A missing parameter returns an error result
     * before any Box call, and a BoxConfigurationException that reaches the outer catch is
     * rethrown as JobExecuteException.
     */
    @Override
    public JobResult execute() throws JobExecuteException {

        try {
            // JobSchedulerContextからパラメータを取得
            JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);

            log("=== ファイルメタデータ操作デモジョブ開始 ===");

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
            // ステップ1: 対象ファイルのメタデータの存在を確認
            // ===========================================================
            log("\n--- ステップ1: ファイルのメタデータの存在を確認 ---");
            log("対象ファイルID: " + fileId);

            // Stays false unless step 1 gets a non-null result, so both a null return and any
            // exception make step 2 skip the delete.
            boolean metadataExists = false;
            try {
                Metadata existingMetadata = client.getMetadataExById(fileId);
                if (existingMetadata != null) {
                    metadataExists = true;
                    log("メタデータが存在します: " + existingMetadata.toString());
                }
            } catch (Exception e) {
                // Any exception, not only a not-found response, is treated as absence and logged
                // as a first run.
                log("メタデータは存在しません（初回実行と判定）");
            }

            // ===========================================================
            // ステップ2: メタデータが存在する場合は事前に削除
            // ===========================================================
            log("\n--- ステップ2: クリーンアップ - 既存メタデータを削除 ---");
            // A failed cleanup is only logged; the job goes on to step 3 regardless.
            if (metadataExists) {
                try {
                    // 既存メタデータをクリーンアップ
                    client.deleteMetadataExById(fileId);
                    log("既存メタデータを削除しました（クリーンアップ完了）");
                } catch (Exception e) {
                    log("メタデータ削除に失敗: " + e.getMessage());
                }
            } else {
                log("削除対象なし（メタデータが存在しないため）");
            }

            // ===========================================================
            // ステップ3: 新しいメタデータを作成
            // ===========================================================
            log("\n--- ステップ3: 新しいメタデータを作成 ---");
            // The same three string pairs are written on every run. The keys are paths with a
            // leading slash, the form Metadata.add takes.
            Metadata metadata = new Metadata();
            metadata.add("/color", "red");
            metadata.add("/size", "large");
            metadata.add("/version", "1.0");
            log("新しいメタデータを作成:");
            log("  /color: red");
            log("  /size: large");
            log("  /version: 1.0");

            // Unlike steps 1, 2 and 5, this call has no local catch, so an exception here ends
            // execute. Only a BoxConfigurationException is turned into JobExecuteException by the
            // outer catch.
            Metadata setResult = client.setMetadataExById(fileId, metadata);
            log("メタデータを設定（作成）しました: " + fileId);
            log("→ client.setMetadataExById() でメタデータを設定");
            // A null result is tolerated and only skips the dump of the returned object.
            if (setResult != null) {
                log("設定後のメタデータ:");
                log("  メタデータオブジェクト: " + setResult.toString());
            }

            // ===========================================================
            // ステップ4: 作成したメタデータを取得して確認
            // ===========================================================
            log("\n--- ステップ4: 作成したメタデータを取得して確認 ---");
            // This read is also uncaught locally. If it throws after a successful write, the job
            // stops before step 5 and the new metadata stays on the file.
            Metadata retrievedMetadata = client.getMetadataExById(fileId);
            log("メタデータを取得: " + fileId);
            log("→ client.getMetadataExById() で確認取得");
            if (retrievedMetadata != null) {
                log("取得したメタデータ:");
                log("  メタデータオブジェクト: " + retrievedMetadata.toString());
            }
            // ===========================================================
            // ステップ5: メタデータを削除
            // ===========================================================
            log("\n--- ステップ5: メタデータを削除 ---");
            // An exception from the delete is logged and swallowed, so the job still returns
            // success below.
            try {
                client.deleteMetadataExById(fileId);
                log("メタデータを削除しました: " + fileId);
                log("→ client.deleteMetadataExById() でメタデータを削除");

                // 削除後の存在確認
                try {
                    // Reads again after the delete: a non-null result is logged as leftover
                    // metadata and null as removed. Neither case changes the result.
                    Metadata afterDeleteMetadata = client.getMetadataExById(fileId);
                    if (afterDeleteMetadata != null) {
                        log("削除後のメタデータ（残存している場合）: " + afterDeleteMetadata.toString());
                    } else {
                        log("削除後の状態: メタデータなし（正常に削除されました）");
                    }
                } catch (Exception e) {
                    // As in step 1, any exception here is read as the metadata being gone.
                    log("削除後の状態: メタデータが存在しません（正常に削除されました）");
                }
            } catch (Exception e) {
                log("メタデータ削除に失敗: " + e.getMessage());
            }

            log("\n=== デモジョブ完了：ファイルメタデータ操作全機能を実証（Get/Set/Delete） ===");
            // Reached whenever steps 3 and 4 complete, whatever steps 2 and 5 logged.
            return JobResult.success("ファイルメタデータ操作デモが正常に完了しました。ファイルID: " + fileId);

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
