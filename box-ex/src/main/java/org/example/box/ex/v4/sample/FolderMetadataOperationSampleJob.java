/*
 * Runs as a scheduler job that exercises a Box client's folder metadata calls on one folder,
 * acting as the user named in the job parameters. The execute method reads userId and folderId
 * from the JobSchedulerContext, gets a BoxClientEx from the factory and switches it to that user.
 * It then runs delete, set, get, delete and a final get, in that order, logging each step through
 * the private log helper. A failure in the first delete is only logged, so the job can go on. A
 * failure in set or the first get becomes a JobExecuteException, while failures in the later
 * delete and check are logged and the job still reports success.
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
 * Box v4 拡張 フォルダメタデータ操作サンプルJob
 * 
 * <p>このJobは以下の機能をデモンストレーションします：</p>
 * <ul>
 *   <li>setFolderMetadataExById() - フォルダにメタデータを設定</li>
 *   <li>getFolderMetadataExById() - フォルダのメタデータを取得</li>
 *   <li>deleteFolderMetadataExById() - フォルダのメタデータを削除</li>
 * </ul>
 */
public class FolderMetadataOperationSampleJob implements Job {
    
    /** ロガー */
    private static final Log LOG = LogFactory.getLog(FolderMetadataOperationSampleJob.class);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public JobResult execute() throws JobExecuteException {
        
        try {
            JobSchedulerContext jobSchedulerContext = (JobSchedulerContext) Contexts.get(JobSchedulerContext.class);
            
            log("=== フォルダメタデータ操作デモジョブ開始 ===");
            
            String userId = jobSchedulerContext.getParameter("userId");
            String folderId = jobSchedulerContext.getParameter("folderId");
            
            // Either parameter missing yields an error result instead of an exception, and this
            // happens before any client is created or any Box call is made.
            if (userId == null || folderId == null) {
                return JobResult.error("パラメータが不足しています。userId と folderId を指定してください。");
            }
            
            // BoxClientExFactoryからBoxClientExを取得
            BoxClientEx client = BoxClientExFactory.getInstance().getClientEx();
            // asUser is called before the first metadata call, so every later step shares whatever
            // user context it sets on the client.
            client.asUser(userId);
            
            log("BoxClientEx初期化完了（ユーザー: " + userId + "）");
            
            // ステップ1: クリーンアップ - 既存のメタデータを削除
            log("\n--- ステップ1: クリーンアップ - 既存のメタデータを削除 ---");
            log("対象フォルダID: " + folderId);
            
            // The cleanup delete runs before the set so that metadata left on the folder by an
            // earlier run is removed first. Any exception here, including one for metadata that
            // does not exist, is caught and only logged.
            try {
                log("→ client.deleteFolderMetadataExById() を呼び出します（フォルダ用メソッド）");
                client.deleteFolderMetadataExById(folderId);
                log("既存のメタデータを削除しました（クリーンアップ完了）");
                
            } catch (Exception e) {
                // 削除に失敗した場合、またはメタデータが存在しない場合
                log("メタデータ削除に失敗またはメタデータが存在しません（初回と判定）: " + e.getMessage());
            }
            
            // ステップ2: 新しいメタデータを設定
            log("\n--- ステップ2: 新しいメタデータを設定 ---");
            
            // メタデータオブジェクトを作成（Box SDKのMetadataクラスを使用）
            Metadata metadata = new Metadata()
                    .add("/project_name", "Sample Project")
                    .add("/department", "Engineering")
                    .add("/budget", "100000")
                    .add("/status", "active")
                    .add("/notes", "This is a sample folder with metadata");
            
            // These log lines repeat the literal values passed to the add calls above, so changing
            // a value there needs the matching line here changed too.
            log("新しいメタデータを設定:");
            log("  project_name: Sample Project");
            log("  department: Engineering");
            log("  budget: 100000");
            log("  status: active");
            log("  notes: This is a sample folder with metadata");
            
            // This try covers the set, the first get and the whole delete step. An exception from
            // set or from the first get is rethrown below as JobExecuteException carrying the
            // folder ID, so the job fails.
            try {
                // フォルダのメタデータを設定
                log("→ client.setFolderMetadataExById() を呼び出します（フォルダ用メソッド）");
                // The returned Metadata is only logged; step 3 reads the folder again instead of
                // reusing this object.
                Metadata setMetadata = client.setFolderMetadataExById(folderId, metadata);
                log("メタデータを設定しました: " + folderId);
                
                // 設定したメタデータの内容を確認
                if (setMetadata != null) {
                    log("設定後のメタデータ:");
                    log("  メタデータオブジェクト: " + setMetadata.toString());
                }
                
                // ステップ3: メタデータを取得して確認
                log("\n--- ステップ3: メタデータを取得して確認 ---");
                
                log("→ client.getFolderMetadataExById() を呼び出します（フォルダ用メソッド）");
                Metadata retrievedMetadata = client.getFolderMetadataExById(folderId);
                log("メタデータを取得: " + folderId);
                if (retrievedMetadata != null) {
                    log("取得したメタデータ:");
                   
                    log("  メタデータオブジェクト: " + retrievedMetadata.toString());
                }
                
                // ステップ4: メタデータを削除
                log("\n--- ステップ4: メタデータを削除 ---");
                
                // Failures in this second delete are caught here and only logged, so the job still
                // returns success even if the metadata remains on the folder.
                try {
                    log("→ client.deleteFolderMetadataExById() を呼び出します（フォルダ用メソッド）");
                    client.deleteFolderMetadataExById(folderId);
                    log("メタデータを削除しました: " + folderId);
                    
                    // 削除後の確認
                    try {
                        // A null result and an exception are both reported as "no metadata"; only
                        // a non-null result is logged as remaining.
                        Metadata afterDeleteMetadata = client.getFolderMetadataExById(folderId);
                        if (afterDeleteMetadata != null) {
                            log("削除後のメタデータ（残存している場合）: " + afterDeleteMetadata.toString());
                        } else {
                            log("削除後の状態: メタデータなし（正常に削除されました）");
                        }
                    } catch (Exception e) {
                        // メタデータが存在しない場合は例外が発生する想定
                        log("削除後の状態: メタデータが存在しません（正常に削除されました）");
                    }
                } catch (Exception e) {
                    log("メタデータ削除に失敗: " + e.getMessage());
                }
                
                log("\n=== デモジョブ完了：フォルダメタデータ操作全機能を実証（Set/Get/Delete） ===");
                return JobResult.success("フォルダメタデータ操作デモが正常に完了しました。フォルダID: " + folderId);
                
            } catch (Exception e) {
                log("フォルダメタデータ操作エラー: " + e.getMessage());
                e.printStackTrace();
                throw new JobExecuteException("フォルダメタデータ操作に失敗しました。フォルダID: " + folderId + " - " + e.getMessage(), e);
            }
            
        } catch (BoxConfigurationException e) {
            // Only a BoxConfigurationException thrown outside the inner try blocks, such as while
            // getting the client or calling asUser, reaches this handler. Inside those blocks, the
            // broader catch (Exception) clauses take it first.
            log("Box 設定エラー: " + e.getMessage());
            e.printStackTrace();
            throw new JobExecuteException("Box 設定エラーが発生しました。", e);
        }
    }
    
    /**
     * ログを出力(INFOレベル)
     * 
     * @param message ログメッセージ
     */
    private void log(String message) {
        // The level check only skips the logger call; callers have already built the concatenated
        // message string.
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
