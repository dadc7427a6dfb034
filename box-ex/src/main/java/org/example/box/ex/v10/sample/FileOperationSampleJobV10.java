/*
 * A scheduled job that runs a fixed sequence of Box operations against one folder as one user. It
 * lists the folder and uploads a text file, then adds versions to it by name and by ID. It reads
 * and downloads those versions, shares and renames the file, and runs a preflight check. It then
 * uploads a generated 20 MB file in chunks, promotes and deletes versions, and finally moves both
 * uploaded files to the trash. Most file-level steps reuse the ID captured after the first upload,
 * so the order of the steps matters. Everything runs inside one try block, so the first failure
 * ends the job and leaves already-uploaded files in place; only the preflight step catches its own
 * errors.
 */
package org.example.box.ex.v10.sample;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jp.co.intra_mart.foundation.context.Contexts;
import jp.co.intra_mart.foundation.job_scheduler.Job;
import jp.co.intra_mart.foundation.job_scheduler.JobResult;
import jp.co.intra_mart.foundation.job_scheduler.JobSchedulerContext;
import jp.co.intra_mart.foundation.job_scheduler.exception.JobExecuteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v10.client.BoxClientExFactoryV10;
import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBody;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkAccessField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkPermissionsField;
import org.example.box.v10.sdkgen.schemas.file.FileSharedLinkField;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.fileversionfull.FileVersionFull;
import org.example.box.v10.sdkgen.schemas.fileversions.FileVersions;
import org.example.box.v10.sdkgen.schemas.items.Items;

/**
 * ============================================================================
 * Box SDK v10 版ファイル操作ジョブサンプル - BoxClient拡張実装版
 * ============================================================================
 *
 * <p>【概要】</p>
 * <p>BoxClientExV10（拡張版）を使用して、フォルダ情報取得、アップロード、
 * バージョン管理、共有リンク作成、ファイル情報更新、削除などを順に実行するジョブです。</p>
 *
 * <p>【パラメータ】（Job定義で指定）</p>
 * <ul>
 *   <li>userId - 実行ユーザーID</li>
 *   <li>folderId - 対象フォルダID</li>
 * </ul>
 *
 * @see BoxClientExV10
 */
public class FileOperationSampleJobV10 implements Job {

	/** ログ */
	private static final Log LOG = LogFactory.getLog(FileOperationSampleJobV10.class);

	/**
	 * Returns an error result without contacting Box when a parameter is missing. Otherwise it
	 * returns a success result or throws JobExecuteException.
	 */
	@Override
	public JobResult execute() throws JobExecuteException {

		try {
			// The scheduler context of the running job supplies the parameters set in the job
			// definition.
			JobSchedulerContext jobContext = Contexts.get(JobSchedulerContext.class);

			log("=== BoxClient拡張版デモジョブ開始 ===");

			// ========================================
			// パラメータ取得
			// ========================================
			String userId = jobContext.getParameter("userId");
			String folderId = jobContext.getParameter("folderId");

			// Only null is rejected here; an empty string passes this check and reaches the Box
			// calls.
			if (userId == null || folderId == null) {
				return JobResult.error("パラメータが不足しています。userId と folderId を指定してください。");
			}

			// ========================================
			// BoxClientEx（拡張版）取得
			// ========================================
			BoxClientExV10 boxClient = BoxClientExFactoryV10.createClientExFromV4(userId);
			// The client is bound to userId, so every later call runs as that user.
			log("BoxClientExV10取得完了");

			// ========================================
			// 1. 拡張版でフォルダ内のファイル一覧取得
			// ========================================
			log("\n--- ステップ1: 拡張版BoxClientExV10でフォルダ情報取得 ---");

			// The returned Items may be null or have null entries, which is why the count below is
			// guarded.
			Items items = boxClient.listFolderChildrenExById(folderId);

			// beforeCount stays 0 when nothing is returned; it is only logged and never compared
			// later.
			int beforeCount = 0;
			if (items != null && items.getEntries() != null) {
				beforeCount = items.getEntries().size();
			}

			log("フォルダID " + folderId + " 内のアイテム数: " + beforeCount);
			log("→ V10型: Items（Items.getEntries()でリスト取得）");

			// ========================================
			// 2. 拡張版で上書き機能付きファイルアップロード
			// ========================================
			log("\n--- ステップ2: 拡張版BoxClientExV10で上書き機能付きアップロード ---");

			// The millisecond timestamp gives each run its own name; the second upload reuses this
			// exact name.
			String fileName = "version_demo_" + System.currentTimeMillis() + ".txt";
			String contentV1 = "Version 1: Initial content";

			FileFull uploadedFile;
			// The stream is closed by try-with-resources as soon as the upload call returns.
			try (InputStream inputStreamV1 =
					new ByteArrayInputStream(contentV1.getBytes(StandardCharsets.UTF_8))) {
				// The same true flag is passed to the second upload at 120; that upload's return
				// value is discarded.
				uploadedFile = boxClient.uploadFileExById(folderId, fileName, inputStreamV1, true);
			}

			// This ID is the handle for the versioning, sharing, rename and delete steps that
			// follow, so it must come from the first upload.
			String uploadedFileId = uploadedFile.getId();

			log("ファイルをアップロード: " + fileName + " (ID: " + uploadedFileId + ")");
			log("→ createNewVersionIfExists=true により、既存ファイルがあれば新バージョン作成");
			log("→ V10型: FileFull");

			// ========================================
			// 拡張版で新バージョンをアップロード
			// ========================================
			log("\n--- ステップ3: 拡張版で新バージョンをアップロード ---");

			// Keeps the two uploads at least one second apart.
			Thread.sleep(1000);

			String contentV2 = "Version 2: Updated content with new information";
			try (InputStream inputStreamV2 =
					new ByteArrayInputStream(contentV2.getBytes(StandardCharsets.UTF_8))) {
				boxClient.uploadFileExById(folderId, fileName, inputStreamV2, true);
			}

			log("同じファイル名で再アップロード → 新バージョンとして保存");
			log("→ 拡張版は自動的に新バージョン作成");

			// ========================================
			// 拡張版でバージョン履歴取得
			// ========================================
			log("\n--- ステップ4: 拡張版でバージョン履歴取得 ---");

			// The listed field names limit which attributes the version entries carry; the getters
			// used below read only these fields.
			FileVersions versions = boxClient.getFileVersionsExById(uploadedFileId,
					"id", "sha1", "name", "size", "created_at", "modified_at", "modified_by", "version_number");

			int versionCount = 0;
			if (versions != null && versions.getEntries() != null) {
				// Entries are iterated as Object and only FileVersionFull instances are counted
				// and logged, so other entry types are skipped silently.
				for (Object versionObj : versions.getEntries()) {
					// V10のFileVersionsはentries内にFileVersionFullが含まれる
					if (versionObj instanceof FileVersionFull) {
						FileVersionFull version = (FileVersionFull) versionObj;
						versionCount++;
						log("  バージョン " + versionCount + ": " +
								"ID=" + version.getId() + ", " +
								"名前=" + version.getName() + ", " +
								"バージョン番号=" + version.getVersionNumber() + ", " +
								"サイズ=" + version.getSize() + " bytes" +
								", 更新日時=" + version.getModifiedAt());
					}
				}
			}

			log("→ V10型: FileVersions（getEntries()からFileVersionFullを取得）");
			log("→ 過去バージョン数: " + versionCount + "（最新V2は含まれない。V1のみ）");

			// ========================================
			// 拡張版で過去バージョンをダウンロード
			// ========================================
			log("\n--- ステップ5: 拡張版で過去バージョンをダウンロード ---");

			// 過去のバージョン（V1）をダウンロード
			ByteArrayOutputStream versionOut = new ByteArrayOutputStream();
			// The whole version is buffered in memory and decoded as UTF-8, matching how the
			// content was encoded at upload.
			boxClient.downloadFileVersionExById(uploadedFileId, 1, versionOut);

			String versionContent = new String(versionOut.toByteArray(), StandardCharsets.UTF_8);
			log("バージョン1の内容: " + versionContent);
			log("→ downloadFileVersionExById()はV10でも同様に動作");

			// 現在のバージョンも確認
			byte[] currentData = boxClient.downloadFileExById(uploadedFileId);
			// Decodes the full byte array returned for the current version.
			String currentContent = new String(currentData, 0, currentData.length, StandardCharsets.UTF_8);
			log("現行バージョンの内容: " + currentContent);
			log("→ バージョン管理により、過去のデータも保持・復元可能");

			// ========================================
			// 拡張版で共有リンク作成（ファイルIDから）
			// ========================================
			log("\n--- ステップ6: 拡張版でファイルIDから共有リンク作成 ---");

			// Only canDownload is set on the builder; preview and edit permissions are left unset
			// in the request.
			UpdateFileByIdRequestBodySharedLinkPermissionsField permissions =
					new UpdateFileByIdRequestBodySharedLinkPermissionsField.Builder()
					.canDownload(true)
					.build();

			UpdateFileByIdRequestBodySharedLinkField sharedLinkField =
					new UpdateFileByIdRequestBodySharedLinkField.Builder()
					.access(UpdateFileByIdRequestBodySharedLinkAccessField.OPEN)
					.permissions(permissions)
					.build();

			// The shared link is created on the uploaded file's ID and the updated file is
			// returned.
			FileFull fileWithLink =
					boxClient.createFileSharedLinkExById(uploadedFileId, sharedLinkField);

			FileSharedLinkField sharedLink = fileWithLink.getSharedLink();
			// Both the link and its permissions are null-checked before use; a permission getter
			// may still yield null, which is printed as "null".
			if (sharedLink != null) {
				log("共有リンク作成: " + sharedLink.getUrl());
				if (sharedLink.getPermissions() != null) {
					log("  ダウンロード可: " + sharedLink.getPermissions().getCanDownload());
					log("  プレビュー可: " + sharedLink.getPermissions().getCanPreview());
					log("  編集可: " + sharedLink.getPermissions().getCanEdit());
				}
			}
			log("→ V10型: UpdateFileByIdRequestBodySharedLinkField（Builder使用）");
			log("→ 返却型: FileFull（getSharedLink()でFileSharedLinkField取得）");

			// ========================================
			// 拡張版でファイル情報取得（特定フィールド指定）
			// ========================================
			log("\n--- ステップ7: 拡張版でファイル情報取得（特定フィールド指定）---");

			// Requests only these fields, so other getters on fileInfo are not expected to be
			// populated.
			FileFull fileInfo = boxClient.getFileInfoExById(uploadedFileId,
					"name", "size", "created_at", "modified_at", "version_number");

			log("ファイル情報取得: " + fileInfo.getName());
			log("  サイズ: " + fileInfo.getSize() + " bytes");
			log("  バージョン番号: " + fileInfo.getVersionNumber());
			log("  作成日時: " + fileInfo.getCreatedAt());
			log("→ V10型: FileFull（特定フィールドを指定して取得可能）");

			// ========================================
			// 拡張版でファイル情報更新（名前変更）
			// ========================================
			log("\n--- ステップ8: 拡張版でファイル情報更新（名前変更）---");

			// newFileName is reused in later log lines and in the success message, so it must
			// match the name set here.
			String newFileName = "renamed_" + fileName;
			UpdateFileByIdRequestBody updateRequest =
					new UpdateFileByIdRequestBody.Builder()
					.name(newFileName)
					.build();

			// Renaming keeps the file ID, so later steps still use uploadedFileId.
			FileFull updatedFile = boxClient.updateFileInfoExById(uploadedFileId, updateRequest);

			log("ファイル名を変更: " + fileName + " → " + updatedFile.getName());
			log("→ V10型: UpdateFileByIdRequestBody（Builder使用）");
			log("→ updateFileInfoExById()でファイル名、説明等のメタデータを更新可能");

			// ========================================
			// 拡張版でファイルIDから直接新バージョンアップロード
			// ========================================
			log("\n--- ステップ9: 拡張版でファイルIDから直接新バージョンアップロード ---");

			// Same one-second gap as before the second upload.
			Thread.sleep(1000);

			String contentV3 = "Version 3: Direct upload by file ID";
			try (InputStream inputStreamV3 =
					new ByteArrayInputStream(contentV3.getBytes(StandardCharsets.UTF_8))) {
				// This upload takes only the file ID and a stream, with no name or folder; its
				// return value is not used.
				boxClient.uploadNewVersionExById(uploadedFileId, inputStreamV3);
			}

			// v10版ではgetFileInfoExById()で版番号を取得
			FileFull v3Info = boxClient.getFileInfoExById(uploadedFileId, "version_number");
			log("ファイルIDを指定して新バージョンアップロード: V3 (バージョン番号: " + v3Info.getVersionNumber() + ")");
			log("→ uploadNewVersionExById()でファイルIDを直接指定してバージョン追加");
			log("→ V10型: FileFull（バージョン番号はgetFileInfoExById()で別途取得）");

			// ========================================
			// 拡張版でアップロード前チェック
			// ========================================
			log("\n--- ステップ10: 拡張版でアップロード前チェック ---");

			String preflightFileName = "preflight_test.txt";
			// A fixed name and a size of 1024 bytes; nothing is actually uploaded in this step.
			long preflightFileSize = 1024;

			// The only step with its own catch: a failed check is logged and the job continues to
			// step 11.
			try {
				boxClient.uploadPreflightCheckExById(folderId, preflightFileName, preflightFileSize);
				log("アップロード前チェック成功: " + preflightFileName + " (" + preflightFileSize + " bytes)");
				log("→ uploadPreflightCheckExById()でストレージ容量・権限を事前確認");
			} catch (Exception e) {
				log("アップロード前チェック失敗: " + e.getMessage());
			}

			// ========================================
			// 拡張版で大容量ファイルアップロード（chunked upload）
			// ========================================
			log("\n--- ステップ11: 拡張版で大容量ファイルアップロード（chunked upload）---");

			String largeFileName = "large_file_demo_" + System.currentTimeMillis() + ".bin";
			// 20 * 1024 * 1024 = 20,971,520 bytes, which the log line below shows as 20 MB.
			int largeFileSize = 20 * 1024 * 1024;

			log("大容量ファイル作成中... (" + (largeFileSize / 1024 / 1024) + "MB)");
			byte[] largeData = new byte[largeFileSize];
			// Fills the buffer with the repeating pattern i % 256, so the bytes cycle 0..255 and
			// the cast stores 128..255 as negative byte values.
			for (int i = 0; i < largeFileSize; i++) {
				largeData[i] = (byte) (i % 256);
			}

			FileFull largeFile;
			try (InputStream largeInputStream = new ByteArrayInputStream(largeData)) {
				// The size is passed separately from the stream and equals the array length; the
				// last argument is false here, unlike the earlier uploads.
				largeFile = boxClient.uploadLargeFileExById(folderId, largeFileName, largeInputStream, largeFileSize, false);
			}

			String largeFileId = largeFile.getId();

			log("大容量ファイルアップロード成功: " + largeFileName + " (ID: " + largeFileId + ")");
			log("  サイズ: " + largeFile.getSize() + " bytes (" +
					(largeFile.getSize() / 1024 / 1024) + " MB)");
			log("→ V10型: FileFull");
			log("→ uploadLargeFileExById()でchunked uploadを使用（最低20MB以上必須）");

			// ========================================
			// 拡張版で過去バージョンを最新に昇格（復元）
			// ========================================
			log("\n--- ステップ12: 拡張版で過去バージョンを最新に昇格（復元）---");

			// Passes 1 to promote; the result is checked only through the version number read at
			// 305.
			boxClient.promoteVersionExById(uploadedFileId, 1);

			// バージョン番号取得
			FileFull promotedFile = boxClient.getFileInfoExById(uploadedFileId, "version_number");
			log("バージョン1を最新バージョンに昇格: V1 → V4（新バージョンとして復元）");
			log("  現在のバージョン番号: " + promotedFile.getVersionNumber());
			log("→ V10型: FileFull");
			log("→ promoteVersionExById()で過去バージョンを復元（新バージョンとして作成）");

			// ========================================
			// バージョン昇格後の履歴確認
			// ========================================
			FileVersions versionsAfterPromote = boxClient.getFileVersionsExById(uploadedFileId);

			// Entries with a non-null trashed-at time count as trashed, and all others count as
			// active; only active ones are logged.
			int activeVersionCount = 0;
			int trashedVersionCount = 0;
			if (versionsAfterPromote != null && versionsAfterPromote.getEntries() != null) {
				for (Object versionObj : versionsAfterPromote.getEntries()) {
					if (versionObj instanceof FileVersionFull) {
						FileVersionFull version = (FileVersionFull) versionObj;
						if (version.getTrashedAt() != null) {
							trashedVersionCount++;
						} else {
							activeVersionCount++;
							log("  過去バージョン " + activeVersionCount + ": " +
									"ID=" + version.getId() + ", trashedAt=" + version.getTrashedAt());
						}
					}
				}
			}

			log("  昇格後の有効バージョン数: " + activeVersionCount +
					"（最新V4は含まれない、ゴミ箱: " + trashedVersionCount + "）");

			// ========================================
			// 拡張版で特定バージョン削除
			// ========================================
			log("\n--- ステップ13: 拡張版で特定バージョン削除 ---");

			// インデックス2のバージョンを削除
			boxClient.deleteVersionExById(uploadedFileId, 2);

			// The delete call above passes 2 for the uploaded file; the result is checked only
			// through the version listing below.
			log("2番目の過去バージョンを削除実行（インデックス=2）");
			log("→ V4/V10共通: deleteVersionExById()は内部でインデックス→IDに変換");
			log("→ 注意: Boxの削除は「ゴミ箱移動」であり、完全削除ではありません");

			// ========================================
			// バージョン削除後の履歴確認
			// ========================================
			FileVersions versionsAfterDelete = boxClient.getFileVersionsExById(uploadedFileId);

			// Resets the counters reused from the post-promotion check so the two listings are
			// counted independently.
			activeVersionCount = 0;
			trashedVersionCount = 0;
			if (versionsAfterDelete != null && versionsAfterDelete.getEntries() != null) {
				for (Object versionObj : versionsAfterDelete.getEntries()) {
					if (versionObj instanceof FileVersionFull) {
						FileVersionFull version = (FileVersionFull) versionObj;
						if (version.getTrashedAt() != null) {
							trashedVersionCount++;
							log("  ゴミ箱内バージョン: ID=" + version.getId() +
									", 削除日時=" + version.getTrashedAt());
						} else {
							activeVersionCount++;
							log("  残存バージョン " + activeVersionCount + ": " +
									"バージョン番号=" + version.getVersionNumber() +
									", ID=" + version.getId());
						}
					}
				}
			}

			// The expected count appears only in the log text; nothing compares it with
			// activeVersionCount or fails the job on a mismatch.
			log("  削除後の有効バージョン数: " + activeVersionCount +
					"（期待値: 2、最新V4は含まれない）");
			log("  ゴミ箱内バージョン数: " + trashedVersionCount +
					"（削除されたバージョン）");

			// ========================================
			// 拡張版でファイル削除
			// ========================================
			log("\n--- ステップ14: 拡張版でファイル削除 ---");

			// Deletes by the original ID, which now refers to the renamed file holding all the
			// versions.
			boxClient.deleteFileExById(uploadedFileId);
			log("テストファイルをゴミ箱に移動: " + uploadedFileId + " (" + newFileName + ")");
			log("→ V10ではdeleteFileExById()を使用");

			// largeFile.getId() is the same value as largeFileId captured at 289.
			boxClient.deleteFileExById(largeFile.getId());
			log("大容量ファイルもゴミ箱に移動: " + largeFile.getId() + " (" + largeFileName + ")");

			// ========================================
			// 完了
			// ========================================
			log("\n=== デモジョブ完了：V10の全機能を実証 ===");
			// The 14/14 figure is a fixed string, not a count of calls made.
			log("テスト済みメソッド数: 14/14");
			log("削除されたファイル: " + newFileName + ", " + largeFileName);
			// Reached only when every step except the preflight check completed without throwing.
			return JobResult.success("バージョン管理デモが正常に完了しました。ファイル: " + newFileName);

		} catch (Exception e) {
			// Catches every exception, including an interrupt during the sleeps, logs its message
			// and stack trace, and rethrows it wrapped with the cause kept.
			log("エラー発生: " + e.getMessage());
			e.printStackTrace();
			throw new JobExecuteException("予期しないエラーが発生しました。", e);
		}
	}

	/**
	 * ログ出力
	 */
	private void log(String message) {
		// The message string is already built by the caller, so this guard only skips the call to
		// info when INFO is disabled.
		if (LOG.isInfoEnabled()) {
			LOG.info(message);
		}
	}
}
