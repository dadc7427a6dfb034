/*
 * Runs as a scheduler job that takes a Box client through a full folder lifecycle under a given
 * parent folder, acting as the user named in the job parameters. The execute method creates a test
 * folder with a timestamp in its name, reads it and renames it. It then adds two subfolders so the
 * listing step has items, lists them and deletes them. Next it copies the test folder into the
 * parent, moves the copy into the test folder, deletes the copy and finally deletes the test
 * folder recursively. Each step uses IDs returned by earlier steps, so the order must be kept.
 * There is no finally block, so any exception leaves the folders created up to that point in Box.
 */
package org.example.box.ex.v4.sample;

import com.box.sdk.BoxFolder;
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
 * Box v4 拡張 フォルダ操作サンプルJob
 * 
 * <p>このJobは以下の機能をデモンストレーションします：</p>
 * <ul>
 *   <li>createFolderExById() - フォルダを作成</li>
 *   <li>getFolderInfoExById() - フォルダ情報を取得</li>
 *   <li>renameFolderExById() - フォルダ名を変更</li>
 *   <li>listFolderChildrenExById() - フォルダ内のアイテムを一覧取得</li>
 *   <li>moveFolderExById() - フォルダを移動</li>
 *   <li>copyFolderExById() - フォルダをコピー</li>
 *   <li>deleteFolderExById() - フォルダを削除</li>
 * </ul>
 */
public class FolderOperationSampleJob implements Job {
    
    /** ロガー */
    private static final Log LOG = LogFactory.getLog(FolderOperationSampleJob.class);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public JobResult execute() throws JobExecuteException {
        
        try {
            JobSchedulerContext jobSchedulerContext = (JobSchedulerContext) Contexts.get(JobSchedulerContext.class);
            
            log("=== フォルダ操作デモジョブ開始 ===");
            
            String userId = jobSchedulerContext.getParameter("userId");
            String parentFolderId = jobSchedulerContext.getParameter("parentFolderId"); // テスト用親フォルダID
            
            // A missing parameter returns an error result before any client is created, so nothing
            // is created in Box.
            if (userId == null || parentFolderId == null) {
                return JobResult.error("パラメータが不足しています。userId と parentFolderId を指定してください。");
            }
            
            // BoxClientExFactoryからBoxClientExを取得
            BoxClientEx client = BoxClientExFactory.getInstance().getClientEx();
            // asUser is called before the first folder call, so every create, move, copy and
            // delete below shares the user context it sets.
            client.asUser(userId);
            
            log("BoxClientEx初期化完了（ユーザー: " + userId + "）");
            
            // ステップ1: テストフォルダを作成
            log("\n--- ステップ1: テストフォルダを作成 ---");
            // Appending System.currentTimeMillis() gives names like TestFolder_<epoch
            // milliseconds>, so repeated runs under the same parent get different names. The
            // renamed and copied names below are derived from this value.
            String testFolderName = "TestFolder_" + System.currentTimeMillis();
            // testFolderId from this result anchors every later step: the rename, the subfolders,
            // the listing, the copy source, the move target and the final recursive delete.
            BoxFolder.Info createResult = client.createFolderExById(parentFolderId, testFolderName);
            String testFolderId = createResult.getID();
            log("テストフォルダを作成: ID=" + testFolderId + ", 名前=" + createResult.getName());
            log("  作成日時: " + createResult.getCreatedAt());
            log("  更新日時: " + createResult.getModifiedAt());
            log("→ client.createFolderExById() でテストフォルダを作成");
            
            // ステップ2: フォルダ情報を取得
            log("\n--- ステップ2: フォルダ情報を取得 ---");
            BoxFolder.Info infoResult = client.getFolderInfoExById(testFolderId);
            log("フォルダ情報を取得:");
            log("  フォルダID: " + infoResult.getID());
            log("  フォルダ名: " + infoResult.getName());
            log("  親フォルダ: " + infoResult.getParent().getID());
            log("  作成者: " + infoResult.getCreatedBy().getName());
            log("→ client.getFolderInfoExById() でフォルダ情報を取得");
            
            // ステップ3: フォルダ名を変更
            log("\n--- ステップ3: フォルダ名を変更 ---");
            // The new name is built from the original name, giving TestFolder_<ms>_Renamed; the
            // rename result is only logged.
            String renamedFolderName = testFolderName + "_Renamed";
            BoxFolder.Info renameResult = client.renameFolderExById(testFolderId, renamedFolderName);
            log("フォルダ名を変更: " + renameResult.getName());
            log("→ client.renameFolderExById() でフォルダ名を変更");
            
            // ステップ3.5: サブフォルダを作成（テスト用）
            log("\n--- ステップ3.5: テスト用にサブフォルダを作成 ---");
            // The two names read the clock separately and may carry the same or different
            // timestamps. The SubFolder1_ and SubFolder2_ prefixes keep them distinct either way.
            String subFolderName1 = "SubFolder1_" + System.currentTimeMillis();
            String subFolderName2 = "SubFolder2_" + System.currentTimeMillis();
            BoxFolder.Info subFolder1 = client.createFolderExById(testFolderId, subFolderName1);
            BoxFolder.Info subFolder2 = client.createFolderExById(testFolderId, subFolderName2);
            log("サブフォルダを作成: " + subFolder1.getName() + ", " + subFolder2.getName());
            log("→ アイテム一覧取得のテスト用");
            
            // ステップ4: フォルダ内のアイテムを一覧取得
            log("\n--- ステップ4: フォルダ内のアイテムを一覧取得 ---");
            // itemCount is incremented before each log line, so items are numbered from 1. The
            // final count is whatever the listing returns, not a fixed value such as the two
            // subfolders just created.
            Iterable<BoxItem.Info> items = client.listFolderChildrenExById(testFolderId);
            int itemCount = 0;
            for (BoxItem.Info item : items) {
                itemCount++;
                log("  アイテム" + itemCount + ": " + item.getName() + " (" + item.getID() + ")");
            }
            log("フォルダ内のアイテム数: " + itemCount);
            log("→ client.listFolderChildrenExById() でアイテムを一覧取得");
            
            // ステップ4.5: テスト用のサブフォルダを削除
            log("\n--- ステップ4.5: テスト用のサブフォルダを削除 ---");
            // A non-recursive delete is used here; both subfolders were created in step 3.5 and
            // nothing was added to them.
            client.deleteFolderExById(subFolder1.getID(), false);
            client.deleteFolderExById(subFolder2.getID(), false);
            log("サブフォルダを削除: " + subFolder1.getName() + ", " + subFolder2.getName());
            log("→ 後続処理に影響しないよう削除");
            
            // ステップ5: フォルダをコピー
            log("\n--- ステップ5: フォルダをコピー ---");
            // The copy name comes from the original name, giving TestFolder_<ms>_Copy, not from
            // the renamed one. The copy is placed in parentFolderId, beside the test folder. It
            // runs after step 4.5, once the two subfolders have been deleted.
            String copiedFolderName = testFolderName + "_Copy";
            BoxFolder.Info copyResult = client.copyFolderExById(testFolderId, parentFolderId, copiedFolderName);
            String copiedFolderId = copyResult.getID();
            log("フォルダをコピー: ID=" + copiedFolderId + ", 名前=" + copyResult.getName());
            log("→ client.copyFolderExById() でフォルダをコピー");
            
            // ステップ6: コピーしたフォルダを移動（別の親フォルダへ）
            log("\n--- ステップ6: コピーされたフォルダを移動 ---");
            // The copy moves into the test folder, so in step 7 it is a child of testFolderId.
            BoxFolder.Info moveResult = client.moveFolderExById(copiedFolderId, testFolderId);
            log("フォルダを移動: " + moveResult.getName());
            log("  移動先親フォルダ: " + moveResult.getParent().getID());
            log("→ client.moveFolderExById() でフォルダを移動");
            
            // ステップ7: コピーしたフォルダを削除
            log("\n--- ステップ7: コピーされたフォルダを削除 ---");
            // The copy is deleted on its own, without recursion. The recursive delete in step 8
            // then removes the test folder together with anything still inside it.
            client.deleteFolderExById(copiedFolderId, false);
            log("コピーされたフォルダを削除: ID=" + copiedFolderId);
            log("→ client.deleteFolderExById() でフォルダを削除");
            
            // ステップ8: テストフォルダを削除
            log("\n--- ステップ8: テストフォルダを削除（再帰削除） ---");
            client.deleteFolderExById(testFolderId, true);
            log("テストフォルダを削除（再帰）: ID=" + testFolderId);
            log("→ client.deleteFolderExById() でテストフォルダを削除");
            
            return JobResult.success("フォルダ操作デモが正常に完了しました。");
            
        } catch (BoxConfigurationException e) {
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
