/*
 * Runs a delete, set, get, delete cycle of metadata on one folder for one user, logging each step,
 * as a scheduled job. It reads userId and folderId from the scheduler context and builds a client
 * through the factory. It then calls the client's delete, set and get folder metadata methods on
 * the same folder id, in that order. Exceptions from the first delete, the last delete and the
 * check after it are logged and ignored. Any other exception is logged and wrapped in
 * JobExecuteException.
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
 * フォルダメタデータ操作デモジョブクラス（V10版）
 * 
 * V10 Box Java SDK Genを使用してフォルダメタデータの操作を行うデモジョブです。
 * 
 * 処理フロー:
 * 1. 既存のメタデータを削除（クリーンアップ）
 * 2. 新しいメタデータを設定
 * 3. メタデータを取得して確認
 * 4. メタデータを削除（クリーンアップ）
 * 
 * @see BoxClientExV10
 * @see BoxClientExFactoryV10
 */
public class FolderMetadataOperationSampleJobV10 implements Job {

    /**
     * Shared static logger; the log helper writes info messages through it, and the catch blocks
     * write errors with stack traces directly.
     */
    private static final Log LOG = LogFactory.getLog(FolderMetadataOperationSampleJobV10.class);

    /**
     * ジョブを実行します。
     * 
     * パラメータ:
     * - userId: ユーザーID（必須）
     * - folderId: 操作対象のフォルダID（必須）
     */
    @Override
    public JobResult execute() throws JobExecuteException {
        // The outer handler covers the context lookup, parameter reading and client creation, and
        // wraps any failure in a JobExecuteException with a generic message.
        try {
            JobSchedulerContext context = (JobSchedulerContext) Contexts.get(JobSchedulerContext.class);
            log("=== フォルダメタデータ操作デモジョブ開始（V10版） ===");
            
            // ジョブパラメータからuserIdとfolderIdを取得
            String userId = context.getParameter("userId");
            String folderId = context.getParameter("folderId");
            // Only null is rejected, so an empty string goes on to the client; missing parameters
            // return an error result instead of throwing.
            if (userId == null || folderId == null) {
                return JobResult.error("パラメータが不足しています。userId と folderId を指定してください。");
            }

            // BoxClientExV10を初期化
            BoxClientExV10 client = BoxClientExFactoryV10.createClientExFromV4(userId);
            log("BoxClientExV10初期化完了（ユーザー: " + userId + "）");
            
            // ステップ1: クリーンアップ（既存のメタデータを削除）
            log("\n--- ステップ1: クリーンアップ - 既存のメタデータを削除 ---");
            log("対象フォルダID: " + folderId);
            
            // The first delete is only a cleanup, so any exception, such as the one raised when
            // the folder has no metadata yet, is logged and the job goes on to step 2.
            try {
                log("→ client.deleteFolderMetadataExById() を呼び出します（フォルダ用メソッド）");
                client.deleteFolderMetadataExById(folderId);
                log("既存のメタデータを削除しました（クリーンアップ完了）");
            } catch (Exception e) {
                // メタデータが存在しない場合は正常なケースとして処理
                log("メタデータ削除に失敗またはメタデータが存在しません（初回と判定）: " + e.getMessage());
            }
            
            // ステップ2: 新しいメタデータを設定
            log("\n--- ステップ2: 新しいメタデータを設定 ---");
            
            // メタデータデータを構築
            Map<String, Object> metadataMap = new HashMap<>();
            // Every value is a string, budget included; these five keys become the extraData of
            // the MetadataFull built below.
            metadataMap.put("project_name", "Sample Project");
            metadataMap.put("department", "Engineering");
            metadataMap.put("budget", "100000");
            metadataMap.put("status", "active");
            metadataMap.put("notes", "This is a sample folder with metadata");
            
            // MetadataFullを構築（V10型: Builderパターンを使用）
            MetadataFull metadata = new MetadataFull.Builder()
                    .extraData(metadataMap)
                    .build();
            
            // These lines repeat the map entries as literals, so a change to the map needs the
            // same change here.
            log("新しいメタデータを設定:");
            log("  project_name: Sample Project");
            log("  department: Engineering");
            log("  budget: 100000");
            log("  status: active");
            log("  notes: This is a sample folder with metadata");
            
            // This try spans steps 2 to 4: an exception from set or get ends the job with a
            // JobExecuteException that names the folder, unlike the two cleanup deletes.
            try {
                log("→ client.setFolderMetadataExById() を呼び出します（フォルダ用メソッド）");
                MetadataFull setMetadata = client.setFolderMetadataExById(folderId, metadata);
                log("メタデータを設定しました: " + folderId);
                log("→ V10型: MetadataFull（Builder使用でextraData初期化）");
                
                // レスポンスからメタデータを確認
                if (setMetadata != null) {
                    log("設定後のメタデータ:");
                    log("  メタデータオブジェクト: " + setMetadata.toString());
                }
                
                // ステップ3: メタデータを取得して確認
                log("\n--- ステップ3: メタデータを取得して確認 ---");
                
                log("→ client.getFolderMetadataExById() を呼び出します（フォルダ用メソッド）");
                MetadataFull retrievedMetadata = client.getFolderMetadataExById(folderId);
                log("メタデータを取得: " + folderId);
                
                // A null result skips the output without error.
                if (retrievedMetadata != null) {
                    log("取得したメタデータ:");
                    log("  メタデータオブジェクト: " + retrievedMetadata.toString());
                    
                    // メタデータの内容を確認
                    if (retrievedMetadata.getExtraData() != null && !retrievedMetadata.getExtraData().isEmpty()) {
                        log("  - project_name: " + retrievedMetadata.getExtraData().get("project_name"));
                        log("  - department: " + retrievedMetadata.getExtraData().get("department"));
                        log("  - budget: " + retrievedMetadata.getExtraData().get("budget"));
                        log("  - status: " + retrievedMetadata.getExtraData().get("status"));
                    }
                }
                
                // ステップ4: メタデータを削除（クリーンアップ）
                log("\n--- ステップ4: メタデータを削除 ---");
                
                // If the final delete fails, the failure is only logged and the job still returns
                // success.
                try {
                    log("→ client.deleteFolderMetadataExById() を呼び出します（フォルダ用メソッド）");
                    client.deleteFolderMetadataExById(folderId);
                    log("メタデータを削除しました: " + folderId);
                    
                    // 削除後の状態確認（取得時の例外は削除済みとして扱う）
                    try {
                        // This read only reports the result: an exception is taken as proof of
                        // deletion, and a non-null result is logged as leftover data without
                        // changing the outcome.
                        MetadataFull afterDeleteMetadata = client.getFolderMetadataExById(folderId);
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
                
                log("\n=== フォルダメタデータ操作デモジョブ完了（V10版） ===");
                return JobResult.success("フォルダメタデータ操作デモが正常に完了しました（V10版）。フォルダID: " + folderId);
                
            } catch (Exception e) {
                // The error is logged with its stack trace before rethrowing, so the cause stays
                // in the log even if the scheduler drops it.
                LOG.error("フォルダメタデータ操作エラー: " + e.getMessage(), e);
                throw new JobExecuteException("フォルダメタデータ操作に失敗しました。フォルダID: " + folderId + " - " + e.getMessage(), e);
            }
        } catch (Exception e) {
            LOG.error("フォルダメタデータ操作デモジョブでエラーが発生しました: " + e.getMessage(), e);
            throw new JobExecuteException("フォルダメタデータ操作デモジョブでエラーが発生しました。", e);
        }
    }

    /**
     * Writes at info level only when that level is enabled; messages starting with a newline leave
     * a blank line between steps in the log.
     */
    private void log(String message) {
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
