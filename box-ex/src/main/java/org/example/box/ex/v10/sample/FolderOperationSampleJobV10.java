/*
 * Runs as a scheduled job that exercises a Box folder client end to end under a parent folder
 * named by job parameters. It creates a timestamped test folder, reads it back and renames it,
 * then adds two subfolders so it can list the folder's children and deletes them again. Next it
 * copies the test folder beside itself, moves the copy into the test folder, deletes the copy, and
 * finally deletes the test folder recursively. Each step reuses IDs returned by earlier ones, so
 * the order matters. Any exception stops the run, so folders created up to that point stay where
 * they are.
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
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;
import org.example.box.v10.sdkgen.schemas.item.Item;
import org.example.box.v10.sdkgen.schemas.items.Items;

/**
 * フォルダ操作デモジョブ（V10版）
 * 
 * <p>BoxClientExV10を使用したフォルダ操作のデモンストレーションを実行します。</p>
 * <ul>
 *   <li>フォルダの作成</li>
 *   <li>アイテム（フォルダ・ファイル）の一覧取得</li>
 *   <li>フォルダ情報の取得</li>
 *   <li>フォルダのコピー</li>
 *   <li>フォルダの移動</li>
 *   <li>フォルダ名の変更</li>
 *   <li>フォルダの削除（再帰削除）</li>
 * </ul>
 * 
 * <p>実装済みのメソッド（BoxClientExV10）：</p>
 * <ul>
 *   <li>client.createFolderExById(parentFolderId, folderName)</li>
 *   <li>client.listFolderChildrenExById(parentFolderId)</li>
 *   <li>client.deleteFolderExById(folderId, recursive)</li>
 *   <li>client.getFolderInfoExById(folderId)</li>
 *   <li>client.copyFolderExById(folderId, newParentId, newName)</li>
 *   <li>client.moveFolderExById(folderId, newParentId)</li>
 *   <li>client.renameFolderExById(folderId, newName)</li>
 * </ul>
 */
public class FolderOperationSampleJobV10 implements Job {
	
	/**
	 * Shared logger: the log helper writes to it at info level and the catch block at error level.
	 */
	private static final Log LOG = LogFactory.getLog(FolderOperationSampleJobV10.class);
	
	@Override
	public JobResult execute() throws JobExecuteException {
		try {
			// Job parameters come from the scheduler context fetched here, not from arguments to
			// execute.
			JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);
			
			log("=== フォルダ操作デモジョブ開始（V10版） ===");
			
			// 1. パラメータから値を取得
			String userId = context.getParameter("userId");
			String parentFolderId = context.getParameter("parentFolderId");
			
			// Missing parameters return an error result before any client is built or Box is
			// called; only null is rejected, so an empty string passes this check.
			if (userId == null || parentFolderId == null) {
				return JobResult.error("パラメータが不足しています。userId と parentFolderId を指定してください。");
			}
			
			// 2. BoxClientExV10を初期化
			BoxClientExV10 client = BoxClientExFactoryV10.createClientExFromV4(userId);
			log("BoxClientExV10初期化完了（ユーザー: " + userId + "）");
			
			// =========================================================
			// STEP 1: フォルダを作成
			// =========================================================
			log("\n--- ステップ1: テストフォルダを作成 ---");
			
			// The millisecond suffix keeps repeated runs from clashing on a name under the same
			// parent, giving names like TestFolder_ followed by the current millisecond count.
			String testFolderName = "TestFolder_" + System.currentTimeMillis();
			FolderFull createdFolder = client.createFolderExById(parentFolderId, testFolderName);
			// This ID anchors every later step: it is the parent of the subfolders, the folder
			// listed, the copy source, the move target and the final recursive delete.
			String testFolderId = createdFolder.getId();
			log("テストフォルダを作成: ID=" + testFolderId + ", 名前=" + createdFolder.getName());
			log("  作成日時: " + createdFolder.getCreatedAt());
			log("  更新日時: " + createdFolder.getModifiedAt());
			
			log("→ client.createFolderExById() でテストフォルダを作成");
			log("→ V10型: FolderFull");
			
			// =========================================================
			// STEP 2: フォルダ情報を取得
			// =========================================================
			log("\n--- ステップ2: フォルダ情報を取得 ---");
			
			FolderFull folderInfo = client.getFolderInfoExById(testFolderId);
			log("フォルダ情報を取得:");
			log("  フォルダID: " + folderInfo.getId());
			log("  フォルダ名: " + folderInfo.getName());
			// Parent and creator may be absent from the returned object, so each is printed only
			// when it is non-null.
			if (folderInfo.getParent() != null) {
				log("  親フォルダ: " + folderInfo.getParent().getId());
			}
			if (folderInfo.getCreatedBy() != null) {
				log("  作成者: " + folderInfo.getCreatedBy().getName());
			}
			
			log("→ client.getFolderInfoExById() でフォルダ情報を取得");
			
			// =========================================================
			// STEP 3: フォルダ名を変更
			// =========================================================
			log("\n--- ステップ3: フォルダ名を変更 ---");
			
			// Renaming changes only the name, and later steps keep addressing the folder by ID.
			// The copy name is still built from the original name, for example TestFolder_N_Copy
			// rather than TestFolder_N_Renamed_Copy.
			String renamedFolderName = testFolderName + "_Renamed";
			FolderFull renamedFolder = client.renameFolderExById(testFolderId, renamedFolderName);
			log("フォルダ名を変更: " + renamedFolder.getName());
			
			log("→ client.renameFolderExById() でフォルダ名を変更");
			
			// =========================================================
			// STEP 3.5: テスト用にサブフォルダを作成
			// =========================================================
			log("\n--- ステップ3.5: テスト用にサブフォルダを作成 ---");
			
			// The two timestamps may be equal when taken back to back, but the differing prefixes
			// keep the two names distinct.
			String subFolderName1 = "SubFolder1_" + System.currentTimeMillis();
			String subFolderName2 = "SubFolder2_" + System.currentTimeMillis();
			
			FolderFull subFolder1 = client.createFolderExById(testFolderId, subFolderName1);
			FolderFull subFolder2 = client.createFolderExById(testFolderId, subFolderName2);
			
			log("サブフォルダを作成: " + subFolder1.getName() + ", " + subFolder2.getName());
			log("→ アイテム一覧取得のテスト用");
			
			// =========================================================
			// STEP 4: フォルダ内のアイテムを一覧取得
			// =========================================================
			log("\n--- ステップ4: フォルダ内のアイテムを一覧取得 ---");
			
			// The listing runs while both subfolders exist, so a freshly created test folder is
			// expected to report two entries.
			Items items = client.listFolderChildrenExById(testFolderId);
			int itemCount = 0;
			// A null response or a null entry list leaves itemCount at zero instead of throwing.
			if (items != null && items.getEntries() != null) {
				for (Object entry : items.getEntries()) {
				// Items内の要素はItem型
				if (entry instanceof Item) {
					Item itemData = (Item) entry;
					itemCount++;
					String itemName = itemData.getName();
					String itemId = itemData.getId();
					String itemType = itemData.getType();
					// The checks run folder, then file, then web link, and anything else falls
					// back to printing the raw type string.
					if (itemData.isFolderFull()) {
						itemData.getFolderFull();
						log("  アイテム" + itemCount + ": " + itemName + " (" + itemId + ") - フォルダ");
					} else if (itemData.isFileFull()) {
						itemData.getFileFull();
						log("  アイテム" + itemCount + ": " + itemName + " (" + itemId + ") - ファイル");
					} else if (itemData.isWebLink()) {
						log("  アイテム" + itemCount + ": " + itemName + " (" + itemId + ") - Webリンク");
					} else {
						log("  アイテム" + itemCount + ": " + itemName + " (" + itemId + ") - " + itemType);
					}
				}
					}
			}
			log("フォルダ内のアイテム数: " + itemCount);
			
			log("→ client.listFolderChildrenExById() でアイテムを一覧取得");
			log("→ V10型: Items.getEntries() → List<Item>（Item.isFolderFull()/isFileFull()で判定）");
			
			// =========================================================
			// STEP 4.5: テスト用のサブフォルダを削除
			// =========================================================
			log("\n--- ステップ4.5: テスト用のサブフォルダを削除 ---");
			
			// 作成したサブフォルダを削除
			client.deleteFolderExById(subFolder1.getId(), false);
			// Both subfolders are empty, so a non-recursive delete is enough; removing them first
			// keeps them out of the copy made in step 5.
			client.deleteFolderExById(subFolder2.getId(), false);
			log("サブフォルダを削除: " + subFolder1.getName() + ", " + subFolder2.getName());
			log("→ 後続処理に影響しないよう削除");
			
			// =========================================================
			// STEP 5: フォルダをコピー
			// =========================================================
			log("\n--- ステップ5: フォルダをコピー ---");
			
			String copiedFolderName = testFolderName + "_Copy";
			// The copy is placed under the original parent, next to the test folder, and the
			// distinct name keeps the two apart.
			FolderFull copiedFolder = client.copyFolderExById(testFolderId, parentFolderId, copiedFolderName);
			String copiedFolderId = copiedFolder.getId();
			log("フォルダをコピー: ID=" + copiedFolderId + ", 名前=" + copiedFolder.getName());
			
			log("→ client.copyFolderExById() でフォルダをコピー");
			
			// =========================================================
			// STEP 6: コピーされたフォルダを移動
			// =========================================================
			log("\n--- ステップ6: コピーされたフォルダを移動 ---");
			
			// 現在の親フォルダから、テストフォルダの下に移動
			FolderFull movedFolder = client.moveFolderExById(copiedFolderId, testFolderId);
			// Moving the copy into the test folder makes it a child of the folder it was copied
			// from.
			log("フォルダを移動: " + movedFolder.getName());
			if (movedFolder.getParent() != null) {
				log("  移動先親フォルダ: " + movedFolder.getParent().getId());
			}
			
			log("→ client.moveFolderExById() でフォルダを移動");
			
			// =========================================================
			// STEP 7: コピーされたフォルダを削除
			// =========================================================
			log("\n--- ステップ7: コピーされたフォルダを削除 ---");
			
			// A non-recursive delete is used because the copy was made after the subfolders were
			// removed and is expected to be empty.
			client.deleteFolderExById(copiedFolderId, false);
			log("コピーされたフォルダを削除: ID=" + copiedFolderId);
			
			log("→ client.deleteFolderExById() でフォルダを削除");
			
			// =========================================================
			// STEP 8: テストフォルダを削除（再帰削除）
			// =========================================================
			log("\n--- ステップ8: テストフォルダを削除（再帰削除） ---");
			
			// Passing true removes the test folder together with anything still inside it.
			client.deleteFolderExById(testFolderId, true);
			log("テストフォルダを削除（再帰）: ID=" + testFolderId);
			
			log("→ client.deleteFolderExById() でテストフォルダを削除");
			
			// This is reached only when every client call has returned without throwing.
			return JobResult.success("フォルダ操作デモが正常に完了しました。");
			
		} catch (Exception e) {
			// Every Exception, including those from the client, is logged with its stack trace and
			// wrapped so the scheduler records a failure.
			LOG.error("フォルダ操作デモジョブでエラーが発生しました: " + e.getMessage(), e);
			throw new JobExecuteException("フォルダ操作デモジョブでエラーが発生しました。", e);
		}
	}

	/**
	 * The info-level guard skips only the logger call; callers have already concatenated the
	 * message string.
	 */
	private void log(String message) {
		if (LOG.isInfoEnabled()) {
			LOG.info(message);
		}
	}
}
