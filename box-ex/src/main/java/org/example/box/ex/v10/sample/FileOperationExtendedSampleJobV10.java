/*
 * Runs a scheduled job that exercises a Box client on one file lifecycle. It reads four string
 * parameters, builds a BoxClientExV10 for the given user, and then in order copies, moves,
 * renames, locks and unlocks a file, uploads byte and stream content, lists, downloads and
 * promotes versions, and finally deletes what it created. The three local ids copiedFileId,
 * byteUploadedFileId and versionedFileId are shared between the main path and the finally block.
 * Each is cleared to null once its file has been deleted, so the finally block deletes only files
 * the main path left behind, whether it stopped early or threw.
 */
package org.example.box.ex.v10.sample;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.fileversionfull.FileVersionFull;
import org.example.box.v10.sdkgen.schemas.fileversions.FileVersions;

/**
 * Box API v10 版：BoxClientExV10 を使用したファイル操作・拡張機能デモ実装クラス.
 * <p>
 * このサンプルは、ファイル操作・拡張機能のメソッドを実装したデモです
 * 以下の拡張機能を検証します：
 * <ul>
 *   <li>copyFileExById：ファイルコピー（別のフォルダへのコピー）</li>
 *   <li>moveFileExById：ファイル移動（別のフォルダへの移動）</li>
 *   <li>renameFileExById：ファイル名変更</li>
 *   <li>lockFileExById：ファイルロック（排他制御）</li>
 *   <li>unlockFileExById：ファイルロック解除</li>
 *   <li>uploadFileExById（byte配列版）：byte配列でファイルアップロード</li>
 *   <li>downloadFileVersionExById：指定バージョンのファイルダウンロード</li>
 *   <li>promoteVersionExById：過去バージョンを最新に昇格</li>
 *   <li>getFilePreviewUrlExById：ファイルプレビューURL取得</li>
 *   <li>getFileVersionsExById：ファイルバージョン情報取得</li>
 *   <li>deleteFileExById：ファイル削除</li>
 *   <li>uploadFileExByIdWithVersion：バージョン付きアップロード</li>
 *   <li>uploadPreflightCheckExById：アップロード前チェック</li>
 * </ul>
 * V10型に統一：
 * <ul>
 *   <li>copyFileExById()の戻り値はFileFull</li>
 *   <li>moveFileExById()の戻り値はFileFull</li>
 *   <li>renameFileExById()の戻り値はFileFull</li>
 *   <li>lockFileExById()の戻り値はFileFull</li>
 *   <li>unlockFileExById()の戻り値はFileFull</li>
 *   <li>uploadFileExById()の戻り値はFileFull（byte[]/InputStream版）</li>
 *   <li>downloadFileVersionExById()はOutputStreamを使用したダウンロード（V10型なし）</li>
 *   <li>promoteVersionExById()の戻り値はFileFull</li>
 *   <li>getFilePreviewUrlExById()の戻り値はString</li>
 *   <li>getFileVersionsExById()の戻り値はFileVersions</li>
 *   <li>deleteFileExById()の引数はID</li>
 *   <li>uploadFileExByIdWithVersion()の戻り値はFileFull</li>
 * </ul>
 */
public class FileOperationExtendedSampleJobV10 implements Job {
  /**
   * Commons Logging logger keyed by this class; only the log helper at the bottom of the class
   * writes to it.
   */
  private static final Log LOG = LogFactory.getLog(FileOperationExtendedSampleJobV10.class);

  /**
   * ジョブ実行処理：ファイル操作・拡張機能デモを実行します.
   * <p>
   * パラメータ:
   * <ul>
   *   <li>userId：Box API操作ユーザID（例）user001</li>
   *   <li>folderId：ファイル操作対象フォルダID（例）12345</li>
   *   <li>sourceFileId：コピー元ファイルID（例）123456</li>
   *   <li>destinationFolderId：移動先フォルダID（例）67890</li>
   * </ul>
   */
  @Override
	public JobResult execute() throws JobExecuteException {
	    // These ids start as null and get a value only after a create call succeeds. The finally
	    // block tests them for null, so a file that was never created is never deleted.
	    String copiedFileId = null;
	    String byteUploadedFileId = null;
	    String versionedFileId = null;
	    BoxClientExV10 client = null;

	    // Any exception in this block, including InterruptedException from the pause before the
	    // second upload, reaches the outer catch and is rethrown as JobExecuteException. The
	    // cleanup in finally still runs first.
	    try {
	      JobSchedulerContext jobSchedulerContext = Contexts.get(JobSchedulerContext.class);

	      log("=== ファイル操作・拡張機能デモジョブ開始 ===");

	      // パラメータ取得 ================================================================
	      String userId = jobSchedulerContext.getParameter("userId");
	      String folderId = jobSchedulerContext.getParameter("folderId");
	      String sourceFileId = jobSchedulerContext.getParameter("sourceFileId");
	      String destinationFolderId = jobSchedulerContext.getParameter("destinationFolderId");

	      // Missing parameters end the job with an error result before any client exists, so
	      // client stays null and the finally block does nothing.
	      if (userId == null || folderId == null || sourceFileId == null || destinationFolderId == null) {
	        return JobResult.error("パラメータが不足しています。userId, folderId, sourceFileId, destinationFolderId を指定してください。");
	      }

	      // BoxClientExV10取得 ===========================================================
	      client = BoxClientExFactoryV10.createClientExFromV4(userId);
	      log("BoxClientExV10取得完了");
	      log("→ V10型: BoxClientExV10");

	      // 1.ファイルコピー（folderId へコピー）======================================
	      log("\n--- ステップ1: ファイルをコピー（folderId へコピー） ---");
	      // The millisecond timestamp gives each run a different target name, for example
	      // copied_file_1700000000000.txt.
	      String copiedFileName = "copied_file_" + System.currentTimeMillis() + ".txt";
	      FileFull copiedFile = client.copyFileExById(sourceFileId, folderId, copiedFileName);
	      // The copy's id is kept from here on. The move, rename, lock and unlock steps all act on
	      // this same id, and the final cleanup deletes it from its new folder.
	      copiedFileId = copiedFile.getId();
	      log("ファイルをコピー成功: " + copiedFileName + " (ID: " + copiedFileId + ")");
	      log("→ V10型: FileFull");
	      log("→ copyFileExById() でファイルIDを指定してコピー");

	      // 2.ファイル移動（folderId → destinationFolderId）============================
	      log("\n--- ステップ2: ファイルを別のフォルダに移動（folderId → destinationFolderId） ---");
	      log("対象ファイル: " + copiedFileId);
	      log("移動元フォルダ: " + folderId);
	      log("移動先フォルダID: " + destinationFolderId);

	      // After this call the file sits in destinationFolderId and no longer in folderId. The id
	      // does not change, so the later steps still find the file.
	      FileFull movedFile = client.moveFileExById(copiedFileId, destinationFolderId);

	      log("ファイルを移動成功: " + movedFile.getName());
	      log("→ V10型: FileFull");
	      log("→ moveFileExById() でファイルIDを指定して別のフォルダに移動");

	      // 3.ファイルリネーム========================================
	      log("\n--- ステップ3: ファイルをリネーム ---");
	      String renamedFileName = "extended_renamed_" + System.currentTimeMillis() + ".txt";
	      FileFull renamedFile = client.renameFileExById(copiedFileId, renamedFileName);
	      log("ファイル名を変更: " + renamedFile.getName());
	      log("→ V10型: FileFull");
	      log("→ renameFileExById() でファイル名を変更");

	      // 4.ファイルロック（排他制御）==================================
	      log("\n--- ステップ4: ファイルをロック ---");
	      FileFull lockedFile = client.lockFileExById(copiedFileId);
	      log("ファイルをロック成功: " + lockedFile.getName());
	      log("→ V10型: FileFull");
	      log("→ lockFileExById() でファイルをロック（排他制御）");

	      // 5.ファイルロック解除==========================
	      log("\n--- ステップ5: ファイルのロックを解除 ---");
	      FileFull unlockedFile = client.unlockFileExById(copiedFileId);
	      log("ファイルのロックを解除: " + unlockedFile.getName());
	      log("→ V10型: FileFull");
	      log("→ unlockFileExById() でファイルロックを解除");

	      // 6.アップロード前チェック（権限確認・容量確認）=================
	      log("\n--- ステップ6: アップロード前チェック実行 ---");
	      String testUploadFileName = "test_upload_" + System.currentTimeMillis() + ".txt";
	      long testUploadFileSize = 1024L;

	      // A failed preflight check is only logged as a warning and the job goes on to the real
	      // upload. It is called with a fixed 1024-byte size and a file name that is never
	      // uploaded.
	      try {
	        client.uploadPreflightCheckExById(folderId, testUploadFileName, testUploadFileSize);
	        log("アップロード前チェック成功: " + testUploadFileName + " (" + testUploadFileSize + " bytes)");
	        log("→ uploadPreflightCheckExById() でストレージ容量・権限を事前確認");
	      } catch (Exception e) {
	        log("アップロード前チェック警告: " + e.getMessage());
	      }

	      // 7.byte配列でファイルアップロード（InputStream不要）=======================
	      log("\n--- ステップ7: byte配列でファイルアップロード ---");
	      String byteUploadFileName = "byte_upload_" + System.currentTimeMillis() + ".txt";
	      String byteContent = "This file is uploaded as byte array";
	      // UTF-8 gives 35 bytes for this ASCII text, so step 7 should log a size of 35.
	      byte[] fileBytes = byteContent.getBytes(StandardCharsets.UTF_8);

	      FileFull byteUploadedFile = client.uploadFileExById(folderId, byteUploadFileName, fileBytes);
	      // Recorded at once so the finally block can remove this upload if any later step throws.
	      byteUploadedFileId = byteUploadedFile.getId();

	      log("byte配列でアップロード成功: " + byteUploadedFile.getName() + " (ID: " + byteUploadedFileId + ")");
	      log("  ファイルサイズ: " + byteUploadedFile.getSize() + " bytes");
	      log("→ V10型: FileFull");
	      log("→ uploadFileExById(byte[]) で byte 配列を直接アップロード");

	      // 8.バージョン付きアップロード（新バージョン自動作成）=======================
	      log("\n--- ステップ8: バージョン付きアップロード（新バージョン自動作成） ---");

	      String versionUploadFileName = "version_tracked_" + System.currentTimeMillis() + ".txt";
	      String version1Content = "Version 1 content";

	      // 1回目のアップロード
	      FileFull versionFile1;
	      // Both uploads use the same file name in folderId, and the second one is meant to add a
	      // version to the first file. Each stream is closed by try-with-resources as soon as its
	      // upload call returns. The one-second sleep between the uploads can throw
	      // InterruptedException, which the outer catch handles.
	      try (ByteArrayInputStream v1Stream = new ByteArrayInputStream(version1Content.getBytes(StandardCharsets.UTF_8))) {
	        versionFile1 = client.uploadFileExById(folderId, versionUploadFileName, v1Stream, true);
	      }
	      // Only the first upload's id is kept. Steps 10 through 10.7 and the cleanup all use this
	      // id.
	      versionedFileId = versionFile1.getId();
	      log("バージョン1をアップロード: " + versionFile1.getName() + " (ID: " + versionedFileId + ")");
	      log("→ V10型: FileFull");

	      // 2回目のアップロード（バージョンアップ）
	      Thread.sleep(1000);  // バージョン作成のため少し待機
	      String version2Content = "Version 2 content with updates";

	      FileFull versionFile2;
	      try (ByteArrayInputStream v2Stream = new ByteArrayInputStream(version2Content.getBytes(StandardCharsets.UTF_8))) {
	        versionFile2 = client.uploadFileExByIdWithVersion(folderId, versionUploadFileName, v2Stream, true);
	      }
	      log("バージョン2をアップロード: " + versionFile2.getName());
	      log("→ V10型: FileFull");
	      log("→ uploadFileExByIdWithVersion() でバージョン付きアップロード");

	      // 9.ファイルのプレビューURL取得=================================
	      log("\n--- ステップ9: ファイルのプレビューURL取得 ---");
	      // A preview failure is logged with its possible causes and does not stop the job.
	      try {
	        String previewUrl = client.getFilePreviewUrlExById(byteUploadedFile.getId());
	        log("プレビューURL取得成功:");
	        log("  URL: " + previewUrl);
	        log("→ getFilePreviewUrlExById() でプレビューURL を取得");
	      } catch (Exception e) {
	        log("プレビューURL取得失敗: " + e.getMessage());
	        log("  (ファイルがプレビュー非対応の場合、または権限不足)");
	      }

	      // 10.ファイルバージョン情報を取得（V10型）=====================================
	      log("\n--- ステップ10: ファイルバージョン情報をリスト取得 ---");
	      FileVersions fileVersions = client.getFileVersionsExById(versionedFileId);

	      // A null result or null entry list skips the loop, so zero version lines are logged.
	      if (fileVersions != null && fileVersions.getEntries() != null) {
	        // This counter is only the entry's position in the returned list, starting at 1. It is
	        // not read from the version itself.
	        int versionNumber = 0;
	        for (FileVersionFull version : fileVersions.getEntries()) {
	          versionNumber++;
	          log("  バージョン" + versionNumber + ":");
	          log("    ID: " + version.getId());
	          log("    名前: " + version.getName());
	          log("    サイズ: " + version.getSize() + " bytes");
	          log("    作成日時: " + version.getCreatedAt());
	        }
	      }
	      log("→ V10型: FileVersions（getEntries()でリスト取得）");
	      log("→ getFileVersionsExById() でバージョン情報をリスト取得");

	      // 10.5 ファイルバージョンをダウンロード===========================
	      log("\n--- ステップ10.5: ファイルバージョンをダウンロード ---");
	      // Downloads version number 1 into memory and decodes it as UTF-8 for the log. For the
	      // first upload that would be "Version 1 content", 17 bytes. Any failure is only logged.
	      try {
	        log("ダウンロード対象ファイルID: " + versionedFileId);
	        log("ダウンロード対象バージョン: 1 (過去バージョン)");
	        log("→ 注意: getFileVersionsExById()は過去バージョンのみ返す（最新は含まれない）");

	        // バージョンダウンロード（OutputStream版）
  	      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
  	      // The whole version is buffered in the ByteArrayOutputStream. It is only fit for small
  	      // files such as these test texts.
  	      client.downloadFileVersionExById(versionedFileId, 1, outputStream);

			    byte[] versionContent = outputStream.toByteArray();
			    log("ファイルバージョンをダウンロード成功: " + versionContent.length + " bytes");
			    log("  ダウンロード内容: " + new String(versionContent, StandardCharsets.UTF_8));

			    log("→ downloadFileVersionExById() でバージョン指定ダウンロード");
			  } catch (Exception e) {
			      log("ファイルバージョンダウンロード失敗: " + e.getMessage());
			  }

	      // 10.7 過去バージョンを現行バージョンに昇格===================
	      log("\n--- ステップ10.7: 過去バージョンを現行バージョンに昇格 ---");
	      // Promotes version number 1 of the version-tracked file. As with the download, a failure
	      // is logged and the job goes on to the delete steps.
	      try {
					// 昇格対象のファイルIDと過去バージョン番号を指定
				  log("昇格対象ファイルID: " + versionedFileId);
				  log("昇格対象バージョン番号: 1 (古いバージョン)");
	
	        // promoteVersionExByIdでバージョンを昇格
			    FileFull promotedFile = client.promoteVersionExById(versionedFileId, 1);
			    log("バージョン昇格成功: " + promotedFile.getName());
			    log("  更新日時: " + promotedFile.getModifiedAt());

			    log("→ V10型: FileFull");
			    log("→ promoteVersionExById() で過去バージョンを現行版に昇格");
			  } catch (Exception e) {
			      log("バージョン昇格失敗: " + e.getMessage());
			  }

			  // 11.ファイルをゴミ箱に移動（V10メソッド名：deleteFileExById）===================
      log("\n--- ステップ11: ファイルを削除 ---");
      // This step and step 12 delete the three created files one by one. Each id is set to null
      // right after its delete succeeds.
      log("削除対象ファイル: " + byteUploadedFileId + " (byte配列でアップロード)");

      client.deleteFileExById(byteUploadedFileId);
      // Setting the id to null stops the finally block from trying to delete the same file a
      // second time.
      byteUploadedFileId = null;  // 削除済みのフラグ更新
      log("ファイルを削除（ゴミ箱に移動）");
      log("→ deleteFileExById(fileId) でファイルを削除");

      // 12.クリーンアップ============================
      log("\n--- ステップ12: テスト用ファイルをクリーンアップ ---");

      // If this delete throws, copiedFileId and versionedFileId both stay set. The finally block
      // then retries both, though the job still ends with an exception.
      client.deleteFileExById(copiedFileId);
      copiedFileId = null;
      log("コピーファイルを削除: (移動先フォルダから削除)");

      client.deleteFileExById(versionedFileId);
      versionedFileId = null;
      log("バージョン追跡ファイルを削除");

      return JobResult.success("ファイル操作・拡張機能デモが正常に完了しました。");

    } catch (Exception e) {
      // The stack trace goes to standard error as well as the message to the log. The cause is
      // kept in the JobExecuteException that is thrown.
      log("エラー発生: " + e.getMessage());
      e.printStackTrace();
      throw new JobExecuteException("予期しないエラーが発生しました。", e);
    } finally {
      // クリーンアップ処理：削除されずに残ったファイルを削除
      if (client != null) {
        // This block runs on success too. By then all three ids are null, so only the completion
        // message is logged.
        try {
          // copiedFileIdが残っている場合は削除
          if (copiedFileId != null) {
            // Each delete has its own try, so a failure on one file still lets the others be
            // attempted.
            try {
              client.deleteFileExById(copiedFileId);
              log("[クリーンアップ] コピーファイルを削除: " + copiedFileId);
            } catch (Exception e) {
              log("[クリーンアップ警告] コピーファイル削除に失敗: " + copiedFileId
                      + " (" + e.getMessage() + ")");
            }
          }

          // byteUploadedFileIdが残っている場合は削除
          if (byteUploadedFileId != null) {
            // A non-null id here means the job stopped between the byte upload in step 7 and the
            // delete in step 11.
            try {
              client.deleteFileExById(byteUploadedFileId);
              log("[クリーンアップ] byte配列アップロードファイルを削除: " + byteUploadedFileId);
            } catch (Exception e) {
              log("[クリーンアップ警告] byte配列アップロードファイル削除に失敗: "
                      + byteUploadedFileId + " (" + e.getMessage() + ")");
            }
          }

          // versionedFileIdが残っている場合は削除
          if (versionedFileId != null) {
            // A non-null id here means the job stopped after the first versioned upload in step 8
            // and before the last delete in step 12.
            try {
              client.deleteFileExById(versionedFileId);
              log("[クリーンアップ] バージョン追跡ファイルを削除: " + versionedFileId);
            } catch (Exception e) {
              log("[クリーンアップ警告] バージョン追跡ファイル削除に失敗: "
                      + versionedFileId + " (" + e.getMessage() + ")");
            }
          }

          // This message is logged whenever a client was created, even when nothing was left to
          // delete.
          log("[クリーンアップ完了] 例外発生時の自動ファイル削除処理が完了しました。");
        } catch (Exception cleanupException) {
          log("[クリーンアップエラー] 予期しないクリーンアップエラーが発生: " + cleanupException.getMessage());
          cleanupException.printStackTrace();
        }
      }
    }
  }

  /**
   * 共通ロガー.
   */
  private void log(String message) {
    // Messages are written only at INFO level. When INFO is disabled, every message from the job,
    // including warnings and errors, is dropped.
    if (LOG.isInfoEnabled()) {
      LOG.info(message);
    }
  }
}
