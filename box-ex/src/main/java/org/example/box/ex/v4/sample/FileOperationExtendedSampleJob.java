/*
 * A demo scheduler job that runs a fixed sequence of file operations against one Box account and
 * then deletes the files it created. It reads four parameters, gets an extended client from a
 * factory and binds it to the given user. It then copies a source file, moves, renames, locks and
 * unlocks the copy, and runs an upload preflight check. It also uploads files, lists, downloads
 * and promotes versions, and deletes the files. The IDs of created files live in locals shared
 * with the finally block, which deletes whatever has not already been removed explicitly.
 */
package org.example.box.ex.v4.sample;

import com.box.sdk.BoxFile;
import com.box.sdk.BoxFileVersion;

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
import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.client.BoxClientExFactory;

/**
 * ファイル操作およびその他拡張機能デモジョブ
 *
 * <p>このジョブは、Box SDKの拡張機能のうち、ファイル操作およびバージョン管理に
 * 関する機能を実装例として提供します。</p>
 *
 * <h3>実装している機能:</h3>
 * <ol>
 *   <li>copyFileExById - ファイルコピー（ファイルID指定）</li>
 *   <li>moveFileExById - ファイル移動（ファイルID指定）</li>
 *   <li>renameFileExById - ファイル名変更（ファイルID指定）</li>
 *   <li>uploadFileExById - ファイルアップロード（ファイルID指定、byte配列）</li>
 *   <li>uploadPreflightCheckExById - アップロード前チェック</li>
 *   <li>uploadFileExByIdWithVersion - バージョン付きアップロード</li>
 *   <li>getFilePreviewUrlExById - プレビューURL取得</li>
 *   <li>downloadFileVersionExById - バージョン指定ダウンロード</li>
 *   <li>getFileVersionsExById - ファイルバージョン情報をリスト取得</li>
 *   <li>promoteVersionExById - 過去バージョンを現行バージョンに昇格</li>
 *   <li>lockFileExById - ファイルをロック（ロック・アンロック機能）</li>
 *   <li>unlockFileExById - ファイルのロックを解除（ロック・アンロック機能）</li>
 *   <li>deleteFileExById - ファイルを削除（ファイルID指定）</li>
 * </ol>
 *
 * <h3>ジョブパラメータ:</h3>
 * <ul>
 *   <li><b>userId</b> - Box APIを実行するユーザーID（必須）</li>
 *   <li><b>folderId</b> - 操作元フォルダID（必須）</li>
 *   <li><b>sourceFileId</b> - コピー対象ファイルID（必須）</li>
 *   <li><b>destinationFolderId</b> - 移動先フォルダID（必須）</li>
 * </ul>
 */
public class FileOperationExtendedSampleJob implements Job {

    /**
     * Shared class logger; all output from the job goes through the log helper below, at info
     * level.
     */
    private static final Log LOG = LogFactory.getLog(FileOperationExtendedSampleJob.class);

    /**
     * Runs the steps strictly in order, because later steps depend on IDs produced earlier. Steps
     * 6, 9, 10.5 and 10.7 catch and log their own failures and the job carries on. Any other
     * exception aborts the run and is rethrown as JobExecuteException after cleanup.
     */
    @Override
    public JobResult execute() throws JobExecuteException {
        // Declared outside the try so the finally block can see them. A null client means no Box
        // call was made, so cleanup is skipped.
        BoxClientEx boxClientEx = null;
        // Each of these three IDs is non-null only while its file exists and has not yet been
        // deleted explicitly. The finally block uses that to decide what is left to remove.
        String copiedFileId = null;
        String byteUploadedFileId = null;
        String versionedFileId = null;

        try {
            // The scheduler context supplies the job parameters read below, each as a String that
            // is null when not set.
            JobSchedulerContext context = Contexts.get(JobSchedulerContext.class);

            log("=== ファイル操作・拡張機能デモジョブ開始 ===");

            // パラメータ取得
            String userId = context.getParameter("userId");
            String folderId = context.getParameter("folderId");
            String sourceFileId = context.getParameter("sourceFileId");
            String destinationFolderId = context.getParameter("destinationFolderId");

            // パラメータ検証
            if (userId == null || folderId == null || sourceFileId == null || destinationFolderId == null) {
                // Returns an error result instead of throwing. The client is still null here, so
                // the finally block does no cleanup.
                return JobResult.error("パラメータが不足しています。userId, folderId, sourceFileId, destinationFolderId を指定してください。");
            }

            // BoxClientEx取得
            boxClientEx = BoxClientExFactory.getInstance().getClientEx();
            // The userId parameter is applied to the client here, before any file operation in the
            // steps below.
            boxClientEx.asUser(userId);

            log("BoxClientEx取得完了");

            // ===== ステップ1: ファイルをコピー =====
            log("\n--- ステップ1: ファイルをコピー（folderId へコピー） ---");
            // The millisecond timestamp makes names differ between runs. For example,
            // 1700000000000 gives copied_file_1700000000000.txt.
            String copiedFileName = "copied_file_" + System.currentTimeMillis() + ".txt";

            // copyFileExById でファイルIDを指定してコピー
            BoxFile.Info copiedFileInfo = boxClientEx.copyFileExById(sourceFileId, folderId, copiedFileName);
            // Steps 2 to 5 and the final cleanup all act on this copy through its ID, never on
            // sourceFileId.
            copiedFileId = copiedFileInfo.getID();
            log("ファイルをコピー成功: " + copiedFileName + " (ID: " + copiedFileId + ")");
            log("→ copyFileExById() でファイルIDを指定してコピー");

            // ===== ステップ2: ファイルを別のフォルダに移動 =====
            log("\n--- ステップ2: ファイルを別のフォルダに移動（folderId → destinationFolderId） ---");

            // moveFileExById を使用
            log("対象ファイル: " + copiedFileId);
            log("移動元フォルダ: " + folderId);
            log("移動先フォルダID: " + destinationFolderId);

            // The move keeps the same file ID, so the rename, lock, unlock and delete calls below
            // keep using copiedFileId. If a later step fails, the finally block deletes the copy
            // from destinationFolderId.
            BoxFile.Info movedInfo = boxClientEx.moveFileExById(copiedFileId, destinationFolderId);
            log("ファイルを移動成功: " + movedInfo.getName());
            log("→ moveFileExById() でファイルIDを指定して別のフォルダに移動");

            // ===== ステップ3: ファイルをリネーム =====
            log("\n--- ステップ3: ファイルをリネーム ---");
            String renamedFileName = "extended_renamed_" + System.currentTimeMillis() + ".txt";

            // This uses a second timestamp, so the renamed name usually differs from the copy name
            // by a few milliseconds.
            BoxFile.Info renamedInfo = boxClientEx.renameFileExById(copiedFileId, renamedFileName);
            log("ファイル名を変更: " + renamedInfo.getName());
            log("→ renameFileExById() でファイル名を変更");

            // ===== ステップ4: ファイルをロック =====
            log("\n--- ステップ4: ファイルをロック ---");

            // lockFileExById で ファイルをロック（ファイルID指定）
            BoxFile.Info lockedInfo = boxClientEx.lockFileExById(copiedFileId);
            // The lock is released again in step 5, so the copy ends up unlocked before it is
            // deleted.
            log("ファイルをロック成功: " + lockedInfo.getName());
            log("→ lockFileExById() でファイルをロック（排他制御）");

            // ===== ステップ5: ファイルのロックを解除 =====
            log("\n--- ステップ5: ファイルのロックを解除 ---");

            // unlockFileExById で ファイルのロックを解除（ファイルID指定）
            BoxFile.Info unlockedInfo = boxClientEx.unlockFileExById(copiedFileId);
            log("ファイルのロックを解除: " + unlockedInfo.getName());
            log("→ unlockFileExById() でファイルロックを解除");

            // ===== ステップ6: アップロード前チェック実行 =====
            log("\n--- ステップ6: アップロード前チェック実行 ---");

            String testUploadFileName = "test_upload_" + System.currentTimeMillis() + ".txt";
            // Only a declared size for the check; no file with testUploadFileName is ever
            // uploaded.
            long testUploadFileSize = 1024L; // 1KB

            // アップロード前チェック（フォルダID指定）
            try {
                boxClientEx.uploadPreflightCheckExById(folderId, testUploadFileName, testUploadFileSize);
                log("アップロード前チェック成功: " + testUploadFileName + " (" + testUploadFileSize + " bytes)");
                log("→ uploadPreflightCheckExById() でストレージ容量・権限を事前確認");
            } catch (Exception e) {
                // A failed preflight check is only logged as a warning and does not stop the job.
                log("アップロード前チェック警告: " + e.getMessage());
            }

            // ===== ステップ7: byte配列でファイルをアップロード =====
            log("\n--- ステップ7: byte配列でファイルアップロード ---");

            String byteUploadFileName = "byte_upload_" + System.currentTimeMillis() + ".txt";
            // The text is 35 ASCII characters, so the array and the uploaded file are 35 bytes.
            byte[] byteContent = "This file is uploaded as byte array".getBytes(StandardCharsets.UTF_8);

            BoxFile.Info byteUploadedFileInfo = boxClientEx.uploadFileExById(folderId, byteUploadFileName, byteContent);
            // Tracked from here on so the finally block can delete this upload if a later step
            // throws.
            byteUploadedFileId = byteUploadedFileInfo.getID();
            log("byte配列でアップロード成功: " + byteUploadedFileInfo.getName() + " (ID: " + byteUploadedFileId + ")");
            log("  ファイルサイズ: " + byteUploadedFileInfo.getSize() + " bytes");
            log("→ uploadFileExById(byte[]) で byte 配列を直接アップロード");

            // ===== ステップ8: バージョン付きアップロード（新バージョン自動作成） =====
            log("\n--- ステップ8: バージョン付きアップロード（新バージョン自動作成） ---");

            // Both uploads below use this one name in folderId, so the second targets the same
            // file name as the first.
            String versionUploadFileName = "version_tracked_" + System.currentTimeMillis() + ".txt";
            // 最初のアップロード
            String version1Content = "Version 1 content";
            try (ByteArrayInputStream v1Stream = new ByteArrayInputStream(
                    version1Content.getBytes(StandardCharsets.UTF_8))) {
                // The first upload is 17 bytes ("Version 1 content").
                BoxFile.Info versionFile1 = boxClientEx.uploadFileExById(folderId, versionUploadFileName, v1Stream, true);
                // Only the ID from the first upload is kept. The version listing, download,
                // promotion and final deletion all use it.
                versionedFileId = versionFile1.getID();
                log("バージョン1をアップロード: " + versionFile1.getName() + " (ID: " + versionedFileId + ")");
            }

            // 少し待機してから新バージョンをアップロード
            Thread.sleep(1000);

            // uploadFileExByIdWithVersion でバージョン付きアップロード（フォルダID指定）
            String version2Content = "Version 2 content with updates";
            // Runs one second after the first upload because of the sleep above. An
            // InterruptedException from that sleep reaches the outer catch and aborts the job.
            try (ByteArrayInputStream v2Stream = new ByteArrayInputStream(
                    version2Content.getBytes(StandardCharsets.UTF_8))) {
                BoxFile.Info versionFile2 = boxClientEx.uploadFileExByIdWithVersion(folderId, versionUploadFileName, v2Stream, true);
                log("バージョン2をアップロード: " + versionFile2.getName());
                log("→ uploadFileExByIdWithVersion() でバージョン付きアップロード");
            }

            // ===== ステップ9: ファイルのプレビューURL取得 =====
            log("\n--- ステップ9: ファイルのプレビューURL取得 ---");

            // Uses the byte-array upload from step 7, which is still present because it is deleted
            // only in step 11.
            try {
                // ファイルID指定でプレビューURL取得
                String previewUrl = boxClientEx.getFilePreviewUrlExById(byteUploadedFileInfo.getID());
                log("プレビューURL取得成功:");
                log("  URL: " + previewUrl);
                log("→ getFilePreviewUrlExById() でプレビューURL を取得");
            } catch (Exception e) {
                // A failure here is only logged; the second line gives possible causes for it.
                log("プレビューURL取得失敗: " + e.getMessage());
                log("  (ファイルがプレビュー非対応の場合、または権限不足)");
            }

            // ===== ステップ10: ファイルバージョン情報をリスト取得 =====
            log("\n--- ステップ10: ファイルバージョン情報をリスト取得 ---");
            log("→ 注意: getFileVersionsExById()は過去バージョンのみ返す（最新は含まれない）");

            // getFileVersionsExById を使用
            Iterable<BoxFileVersion> versions = boxClientEx.getFileVersionsExById(versionedFileId);
            // Counts the entries while logging them, so the labels start at 1. After the two
            // uploads in step 8, the log notes that the current version is not among them.
            int versionCount = 0;
            for (BoxFileVersion version : versions) {
                versionCount++;
                log("  過去バージョン" + versionCount + ":");
                log("    バージョンID: " + version.getVersionID());
                log("    名前: " + version.getName());
                log("    サイズ: " + version.getSize() + " bytes");
                log("    作成日時: " + version.getCreatedAt());
                log("    変更日時: " + version.getModifiedAt());
                log("    バージョン番号: " + version.getVersionNumber());
                log("    SHA1: " + version.getSha1());
            }
            // Zero means the call returned no earlier versions of versionedFileId.
            log("過去バージョン数: " + versionCount);
            log("→ getFileVersionsExById() で過去バージョン情報をリスト取得");

            // ===== ステップ10.5: ファイルバージョンをダウンロード =====
            log("\n--- ステップ10.5: ファイルバージョンをダウンロード ---");

            try {
                // downloadFileVersionExById を使用して過去バージョンをダウンロード
                // 注意: versionedFileId は 2 バージョンになっているので、1 番目（過去）をダウンロード
                log("ダウンロード対象ファイルID: " + versionedFileId);
                log("ダウンロード対象バージョン: 1 (過去バージョン)");
                log("→ 注意: getFileVersionsExById()は過去バージョンのみ返す（最新は含まれない）");

                // バージョン指定でダウンロード
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Version number 1 is written into an in-memory buffer, so the whole version
                // content is held in memory before being logged.
                boxClientEx.downloadFileVersionExById(versionedFileId, 1, outputStream);

                byte[] downloadedContent = outputStream.toByteArray();
                log("ファイルバージョンをダウンロード成功: " + downloadedContent.length + " bytes");
                // Decoded as UTF-8 to match how both versions were encoded when uploaded.
                log("  ダウンロード内容: " + new String(downloadedContent, StandardCharsets.UTF_8));
                log("→ downloadFileVersionExById() でバージョン指定ダウンロード");

            } catch (Exception e) {
                // A failed download is only logged; the promotion step still runs.
                log("ファイルバージョンダウンロード失敗: " + e.getMessage());
            }

            // ===== ステップ10.7: 過去バージョンを現行バージョンに昇格 =====
            log("\n--- ステップ10.7: 過去バージョンを現行バージョンに昇格 ---");

            try {
                // promoteVersionExById を使用して、過去バージョンを現行バージョンに昇格
                // バージョン 1 を現行バージョンに昇格
                log("昇格対象ファイルID: " + versionedFileId);
                log("昇格対象バージョン番号: 1 (古いバージョン)");

                // Asks for version number 1, the same one downloaded above, to become the current
                // version.
                BoxFile.Info promoteFileInfo = boxClientEx.promoteVersionExById(versionedFileId, 1);
                log("バージョン昇格成功: " + promoteFileInfo.getName());
                log("  更新日時: " + promoteFileInfo.getModifiedAt());
                log("→ promoteVersionExById() で過去バージョンを現行版に昇格");

            } catch (Exception e) {
                // A failed promotion is only logged, so the deletions below still run.
                log("バージョン昇格失敗: " + e.getMessage());
            }

            // ===== ステップ11: ファイルを削除 =====
            log("\n--- ステップ11: ファイルを削除 ---");
            log("削除対象ファイル: " + byteUploadedFileId + " (byte配列でアップロード)");

            // deleteFileExById でファイルを削除
            boxClientEx.deleteFileExById(byteUploadedFileId);
            // Cleared right after a successful delete so the finally block does not try to delete
            // it again. If the delete throws, the ID stays set and the finally block retries it.
            byteUploadedFileId = null; // 削除済みの ID は null に
            log("ファイルを削除（ゴミ箱に移動）");
            log("→ deleteFileExById(fileId) でファイルを削除");

            // ===== クリーンアップ =====
            log("\n--- ステップ12: テスト用ファイルをクリーンアップ ---");

            // copiedFileId の削除
            boxClientEx.deleteFileExById(copiedFileId);
            // The same reset for the moved and renamed copy, which now sits in
            // destinationFolderId.
            copiedFileId = null;
            log("コピーファイルを削除: (移動先フォルダから削除)");

            // バージョン追跡ファイルの削除
            boxClientEx.deleteFileExById(versionedFileId);
            // Set to null like the others, so on success no ID is left for the finally block.
            versionedFileId = null;
            log("バージョン追跡ファイルを削除");

            // The finally block still runs after this return, but with all three IDs null it only
            // logs its completion line.
            return JobResult.success("ファイル操作・拡張機能デモが正常に完了しました。");

        } catch (Exception e) {
            log("エラー発生: " + e.getMessage());
            e.printStackTrace();

            // Wraps the original exception as the cause. The finally block then deletes any files
            // whose IDs are still set.
            throw new JobExecuteException("予期しないエラーが発生しました。", e);
        } finally {
            // 例外が発生した場合の自動クリーンアップ処理
            if (boxClientEx != null) {
                // Reached on success, on every exception and on returns after the client exists.
                // It is skipped only when the parameter check returned before the client was
                // created.
                try {
                    // 全てのステップで作成されたファイルを削除
                    if (copiedFileId != null) {
                        // Each delete has its own try, so one failed deletion does not stop the
                        // remaining ones.
                        try {
                            boxClientEx.deleteFileExById(copiedFileId);
                            log("[クリーンアップ] コピーファイルを削除: " + copiedFileId);
                        } catch (Exception e) {
                            log("[クリーンアップ警告] コピーファイル削除に失敗: " + copiedFileId + " (" + e.getMessage() + ")");
                        }
                    }
                    // Set when step 7 succeeded but step 11 has not yet deleted the file.
                    if (byteUploadedFileId != null) {
                        try {
                            boxClientEx.deleteFileExById(byteUploadedFileId);
                            log("[クリーンアップ] byte配列アップロードファイルを削除: " + byteUploadedFileId);
                        } catch (Exception e) {
                            log("[クリーンアップ警告] byte配列アップロードファイル削除に失敗: " + byteUploadedFileId + " (" + e.getMessage() + ")");
                        }
                    }

                    // Set once the first versioned upload succeeded, until the final cleanup
                    // deletes it.
                    if (versionedFileId != null) {
                        try {
                            boxClientEx.deleteFileExById(versionedFileId);
                            log("[クリーンアップ] バージョン追跡ファイルを削除: " + versionedFileId);
                        } catch (Exception e) {
                            log("[クリーンアップ警告] バージョン追跡ファイル削除に失敗: " + versionedFileId + " (" + e.getMessage() + ")");
                        }
                    }

                    // Logged every time the client exists, including after a successful run where
                    // nothing was left to delete.
                    log("[クリーンアップ完了] 例外発生時の自動ファイル削除処理が完了しました。");

                } catch (Exception cleanupException) {
                    // Catches anything thrown outside the per-file try blocks, so cleanup never
                    // replaces the job's own result or exception.
                    log("[クリーンアップエラー] 予期しないクリーンアップエラーが発生: " + cleanupException.getMessage());
                    cleanupException.printStackTrace();
                }
            }
        }
    }

    /**
     * ログメッセージを出力
     *
     * @param message ログメッセージ
     */
    private void log(String message) {
        // The message string is already built by the caller; this check only skips the info call
        // when info logging is off.
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
