/*
 * Runs as a scheduled job that adds one collaborator, identified by email, to one Box file and one
 * Box folder, checks that each collaboration appears, then deletes both and checks that each is
 * gone. execute reads five parameters from the JobSchedulerContext and builds a client acting as
 * userId. For each target it clears earlier collaborations for that email, creates a new one, then
 * re-lists to confirm it. The file steps run before the folder steps, and the deletions at the end
 * rely on the IDs captured from the two create calls. Missing parameters yield an error result;
 * any other failure ends in JobExecuteException.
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
import org.example.box.v10.sdkgen.schemas.collaboration.Collaboration;
import org.example.box.v10.sdkgen.schemas.collaborations.Collaborations;

/**
 * V10 Collaboration操作サンプルジョブクラス
 * コラボレーション（共同編集権限）の基本操作サンプル
 * 
 * Collaborationとは：
 * - 複数ユーザーがファイルやフォルダに共同でアクセスできる権限付与機能
 * - ファイルとフォルダの両方に適用可能
 * 
 * V10相違点：
 * - org.example.box.v10.sdkgen.schemas.collaboration.Collaboration 型使用
 * - org.example.box.v10.sdkgen.schemas.collaborations.Collaborations コレクション型使用
 * - BoxClientExV10 を使用
 * 
 * Box API参考:
 * - Collaboration作成: client.createCollaborationOnFileExById(fileId, email, role, null, null)
 * - ファイルのCollaborations取得: client.listCollaborationsOnFileExById(fileId)
 * - フォルダのCollaborations取得: client.listCollaborationsOnFolderExById(folderId)
 * - Collaboration削除: client.deleteCollaborationExById(collaborationId)
 * 
 * 使用方法：
 * 1. ファイルの既存Collaborationをクリア
 *    client.listCollaborationsOnFileExById(fileId) → deleteCollaborationExById()
 * 2. ファイルに新しいCollaborationを作成
 *    client.createCollaborationOnFileExById(fileId, email, role, null, null)
 * 3. ファイルのCollaboration一覧を取得しID特定
 *    client.listCollaborationsOnFileExById(fileId)
 * 4. フォルダの既存Collaborationをクリア
 *    client.listCollaborationsOnFolderExById(folderId) → deleteCollaborationExById()
 * 5. フォルダに新しいCollaborationを作成
 *    client.createCollaborationOnFolderExById(folderId, email, role, null, null)
 * 6. フォルダのCollaboration一覧を取得しID特定
 *    client.listCollaborationsOnFolderExById(folderId)
 * 7. ファイルのCollaborationを削除
 *    client.deleteCollaborationExById(fileCollaborationId)
 * 8. ファイル削除後のCollaboration状態確認
 *    client.listCollaborationsOnFileExById(fileId) → 削除確認
 * 9. フォルダのCollaborationを削除
 *    client.deleteCollaborationExById(folderCollaborationId)
 * 10. フォルダ削除後のCollaboration状態確認
 *    client.listCollaborationsOnFolderExById(folderId) → 削除確認
 */
public class CollaborationOperationSampleJobV10 implements Job {

    /**
     * Shared logger; the log helper and the catch block in execute both write through it.
     */
    private static final Log LOG = LogFactory.getLog(CollaborationOperationSampleJobV10.class);

    /**
     * All state between the ten steps lives in local variables, so the order is fixed: steps 7 and
     * 9 can only delete what steps 2 and 5 created. Success is returned only after every step
     * passes; each thrown exception, including the IllegalStateException checks, reaches the catch
     * block.
     */
    @Override
    public JobResult execute() throws JobExecuteException {
        try {
            // The context returned for this key is cast to JobSchedulerContext, which supplies all
            // five parameters read below.
            JobSchedulerContext jobSchedulerContext = (JobSchedulerContext) Contexts.get(JobSchedulerContext.class);
            log("=== コラボレーション操作デモジョブ開始（V10版） ===");
            
            // パラメータ取得（Collaboration操作に必要）
            String userId = jobSchedulerContext.getParameter("userId");
            String fileId = jobSchedulerContext.getParameter("fileId");
            String folderId = jobSchedulerContext.getParameter("folderId");
            String collaboratorEmail = jobSchedulerContext.getParameter("collaboratorEmail");
            String role = jobSchedulerContext.getParameter("role");
            
            // パラメータ検証
            if (userId == null || fileId == null || folderId == null || collaboratorEmail == null || role == null) {
                // A single missing parameter, e.g. role, is enough to end here; this is returned
                // as an error result rather than thrown, so no Box call is made and the catch
                // block is not reached.
                return JobResult.error("パラメータが不足しています。userId, fileId, folderId, collaboratorEmail, role を指定してください。");
            }

            // V10版のBoxClientExV10を取得
            BoxClientExV10 client = BoxClientExFactoryV10.createClientExFromV4(userId);
            // Every later list, create and delete call goes through this client, so all of them
            // run as userId.
            log("V10 BoxClientExV10 初期化完了（ユーザー: " + userId + "）");

            // ステップ1: ファイルの既存コラボレーションをクリア
            log("\n--- ステップ1: ファイルの既存コラボレーションをクリア ---");
            log("対象ファイルID: " + fileId);
            log("コラボレーターメール: " + collaboratorEmail);
            
            // ファイル用Collaborationのクリア
            Collaborations existingFileCollaborations = client.listCollaborationsOnFileExById(fileId);
            // Only entries whose invite email equals collaboratorEmail are deleted and counted;
            // other collaborators on the file stay. Clearing first means that after step 2 the
            // search in step 3 sees only the new collaboration for this address.
            int deletedFileCollabCount = 0;
            
            // A null list or null entries counts as no collaborations, so the count stays 0 and
            // the else branch reports that none exist.
            if (existingFileCollaborations != null && existingFileCollaborations.getEntries() != null) {
                for (Collaboration collab : existingFileCollaborations.getEntries()) {
                    String collabEmail = getCollaboratorEmail(collab);
                    if (collabEmail.equals(collaboratorEmail)) {
                        log("既存コラボレーションを検出: ID=" + collab.getId() + ", ユーザー=" + collabEmail);
                        // Each match is deleted at once by its ID; with two matching entries, two
                        // delete calls are made and the count becomes 2.
                        client.deleteCollaborationExById(collab.getId());
                        deletedFileCollabCount++;
                        log("既存コラボレーションを削除しました");
                    }
                }
            }
            
            if (deletedFileCollabCount > 0) {
                log("ファイルの既存コラボレーション削除数: " + deletedFileCollabCount);
            } else {
                log("ファイルに既存のコラボレーションはありません");
            }
            
            log("→ 準備完了：新規コラボレーション作成可能");

            // ステップ2: ファイルに新しいコラボレーションを作成
            log("\n--- ステップ2: ファイルに新規コラボレーションを作成 ---");
            log("割り当てロール: " + role);
            
            // The role string is passed through unchanged from the job parameter; the returned ID
            // becomes the handle that steps 7 and 8 use.
            Collaboration fileCreateResult = client.createCollaborationOnFileExById(
                    fileId, 
                    collaboratorEmail, 
                    role, 
                    null, 
                    null
            );
            
            // This ID comes from the create response, not from the listing in step 3, and it is
            // the one deleted later.
            String fileCollaborationId = fileCreateResult.getId();
            log("ファイルのコラボレーションを作成成功!");
            log("  コラボレーションID: " + fileCollaborationId);
            log("  ステータス: " + fileCreateResult.getStatus());
            log("  ロール: " + fileCreateResult.getRole());
            log("→ client.createCollaborationOnFileExById() でファイルにコラボレーターを追加");
            log("→ V10型: Collaboration");

            // ステップ3: ファイルのコラボレーター一覧を取得
            log("\n--- ステップ3: ファイルのコラボレーター一覧を取得 ---");
            Collaborations fileCollaborations = client.listCollaborationsOnFileExById(fileId);
            
            // Every listed entry is counted, not only matches, so the total also includes other
            // collaborators on the file.
            int fileCollabCount = 0;
            String foundFileCollaborationId = null;
            
            if (fileCollaborations != null && fileCollaborations.getEntries() != null) {
                for (Collaboration collab : fileCollaborations.getEntries()) {
                    fileCollabCount++;
                    String collabEmail = getCollaboratorEmail(collab);
                    log("  コラボレーション" + fileCollabCount + ":");
                    log("    ID: " + collab.getId());
                    log("    ユーザー: " + collabEmail);
                    log("    ロール: " + collab.getRole());
                    log("    ステータス: " + collab.getStatus());
                    
                    // If several entries share the email, the last one in list order wins; the
                    // found ID serves only to prove the new collaboration is listed.
                    if (collabEmail.equals(collaboratorEmail)) {
                        foundFileCollaborationId = collab.getId();
                        log("    ※ 今回作成したコラボレーションです");
                    }
                }
            }
            
            log("取得したファイルのコラボレーション総数: " + fileCollabCount);
            log("→ client.listCollaborationsOnFileExById() でファイルのコラボレーター一覧を取得");
            log("→ V10型: Collaborations");
            
            // Throwing here aborts before any folder step, so the file collaboration created in
            // step 2 is not deleted by this run.
            if (foundFileCollaborationId == null) {
                throw new IllegalStateException("作成したファイルコラボレーションが見つかりません");
            }

            // ステップ4: フォルダの既存コラボレーションをクリア
            log("\n--- ステップ4: フォルダの既存コラボレーションをクリア ---");
            log("対象フォルダID: " + folderId);
            log("コラボレーターメール: " + collaboratorEmail);
            
            // フォルダ用Collaborationのクリア
            Collaborations existingFolderCollaborations = client.listCollaborationsOnFolderExById(folderId);
            // Same clearing rule as step 1, applied to the folder's own collaboration list.
            int deletedFolderCollabCount = 0;
            
            if (existingFolderCollaborations != null && existingFolderCollaborations.getEntries() != null) {
                for (Collaboration collab : existingFolderCollaborations.getEntries()) {
                    String collabEmail = getCollaboratorEmail(collab);
                    if (collabEmail.equals(collaboratorEmail)) {
                        log("既存コラボレーションを検出: ID=" + collab.getId() + ", ユーザー=" + collabEmail);
                        client.deleteCollaborationExById(collab.getId());
                        deletedFolderCollabCount++;
                        log("既存コラボレーションを削除しました");
                    }
                }
            }
            
            if (deletedFolderCollabCount > 0) {
                log("フォルダの既存コラボレーション削除数: " + deletedFolderCollabCount);
            } else {
                log("フォルダに既存のコラボレーションはありません");
            }
            
            log("→ 準備完了：新規コラボレーション作成可能");

            // ステップ5: フォルダに新しいコラボレーションを作成
            log("\n--- ステップ5: フォルダに新規コラボレーションを作成 ---");
            log("割り当てロール: " + role);
            
            // Mirrors step 2 for the folder; its ID is what step 9 deletes and step 10 checks for.
            Collaboration folderCreateResult = client.createCollaborationOnFolderExById(
                    folderId, 
                    collaboratorEmail, 
                    role, 
                    null, 
                    null
            );
            
            String folderCollaborationId = folderCreateResult.getId();
            log("フォルダのコラボレーションを作成成功!");
            log("  コラボレーションID: " + folderCollaborationId);
            log("  ステータス: " + folderCreateResult.getStatus());
            log("  ロール: " + folderCreateResult.getRole());
            log("→ client.createCollaborationOnFolderExById() でフォルダにコラボレーターを追加");
            log("→ V10型: Collaboration");

            // ステップ6: フォルダのコラボレーター一覧を取得
            log("\n--- ステップ6: フォルダのコラボレーター一覧を取得 ---");
            Collaborations folderCollaborations = client.listCollaborationsOnFolderExById(folderId);
            
            // Counts all listed entries, as in step 3, and records the matching ID only to prove
            // presence.
            int folderCollabCount = 0;
            String foundFolderCollaborationId = null;
            
            if (folderCollaborations != null && folderCollaborations.getEntries() != null) {
                for (Collaboration collab : folderCollaborations.getEntries()) {
                    folderCollabCount++;
                    String collabEmail = getCollaboratorEmail(collab);
                    log("  コラボレーション" + folderCollabCount + ":");
                    log("    ID: " + collab.getId());
                    log("    ユーザー: " + collabEmail);
                    log("    ロール: " + collab.getRole());
                    log("    ステータス: " + collab.getStatus());
                    
                    if (collabEmail.equals(collaboratorEmail)) {
                        foundFolderCollaborationId = collab.getId();
                        log("    ※ 今回作成したコラボレーションです");
                    }
                }
            }
            
            log("取得したフォルダのコラボレーション総数: " + folderCollabCount);
            log("→ client.listCollaborationsOnFolderExById() でフォルダのコラボレーター一覧を取得");
            log("→ V10型: Collaborations");
            
            // Throwing here skips steps 7 and 9, so both collaborations created by this run
            // remain.
            if (foundFolderCollaborationId == null) {
                throw new IllegalStateException("作成したフォルダコラボレーションが見つかりません");
            }

            // ステップ7: ファイルのコラボレーションを削除
            log("\n--- ステップ7: ファイルのコラボレーションを削除 ---");
            log("削除対象コラボレーションID: " + fileCollaborationId);
            
            // Deletes by the ID from step 2's create response rather than by the ID found in step
            // 3.
            client.deleteCollaborationExById(fileCollaborationId);
            log("ファイルのコラボレーション削除成功!");
            log("→ client.deleteCollaborationExById() でコラボレーションを削除");

            // ステップ8: ファイル削除後のコラボレーター一覧を確認
            log("\n--- ステップ8: ファイル削除後のコラボレーター一覧を確認 ---");
            Collaborations fileCollaborationsAfter = client.listCollaborationsOnFileExById(fileId);
            
            int fileCollabCountAfter = 0;
            // Presence is checked by collaboration ID, not by email, so another collaboration for
            // the same address still listed would not count as found.
            boolean foundDeletedFileCollaboration = false;
            
            if (fileCollaborationsAfter != null && fileCollaborationsAfter.getEntries() != null) {
                for (Collaboration collab : fileCollaborationsAfter.getEntries()) {
                    fileCollabCountAfter++;
                    
                    if (collab.getId().equals(fileCollaborationId)) {
                        foundDeletedFileCollaboration = true;
                    }
                }
            }
            
            // The logged total counts every remaining entry on the file, including collaborators
            // this job never touched.
            log("削除後のファイルコラボレーション総数: " + fileCollabCountAfter);
            
            // A collaboration that is still listed after deletion is treated as an error.
            if (!foundDeletedFileCollaboration) {
                log("削除確認: 対象コラボレーションは一覧から削除されました ✓");
            } else {
                // Failing here also leaves step 9 unrun, so the folder collaboration stays.
                throw new IllegalStateException("削除したファイルコラボレーションが一覧に残っています");
            }
            
            log("→ client.listCollaborationsOnFileExById() で削除後の状態を確認");

            // ステップ9: フォルダのコラボレーションを削除
            log("\n--- ステップ9: フォルダのコラボレーションを削除 ---");
            log("削除対象コラボレーションID: " + folderCollaborationId);
            
            // Deletes by the ID from step 5's create response.
            client.deleteCollaborationExById(folderCollaborationId);
            log("フォルダのコラボレーション削除成功!");
            log("→ client.deleteCollaborationExById() でコラボレーションを削除");

            // ステップ10: フォルダ削除後のコラボレーター一覧を確認
            log("\n--- ステップ10: フォルダ削除後のコラボレーター一覧を確認 ---");
            Collaborations folderCollaborationsAfter = client.listCollaborationsOnFolderExById(folderId);
            
            int folderCollabCountAfter = 0;
            boolean foundDeletedFolderCollaboration = false;
            
            if (folderCollaborationsAfter != null && folderCollaborationsAfter.getEntries() != null) {
                for (Collaboration collab : folderCollaborationsAfter.getEntries()) {
                    folderCollabCountAfter++;
                    
                    // Same ID-based check as step 8, applied to the folder's list.
                    if (collab.getId().equals(folderCollaborationId)) {
                        foundDeletedFolderCollaboration = true;
                    }
                }
            }
            
            log("削除後のフォルダコラボレーション総数: " + folderCollabCountAfter);
            
            // A collaboration ID still listed after its delete call is treated as an error,
            // mirroring step 8.
            if (!foundDeletedFolderCollaboration) {
                log("削除確認: 対象コラボレーションは一覧から削除されました ✓");
            } else {
                throw new IllegalStateException("削除したフォルダコラボレーションが一覧に残っています");
            }
            
            log("→ client.listCollaborationsOnFolderExById() で削除後の状態を確認");

            log("\n=== コラボレーション操作デモジョブ完了（V10版） ===");
            // The success text carries collaboratorEmail so the job result names the address that
            // was tested.
            return JobResult.success("コラボレーション操作デモが正常に完了しました（V10版、ファイル・フォルダ両方検証）。ユーザー: " + collaboratorEmail);

        } catch (Exception e) {
            // The stack trace is logged at error level, then the exception is rethrown wrapped
            // with the original as its cause, so the scheduler sees the run as failed.
            LOG.error("コラボレーション操作デモジョブでエラーが発生しました: " + e.getMessage(), e);
            throw new JobExecuteException("コラボレーション操作デモジョブでエラーが発生しました。", e);
        }
    }
    
    /**
     * コラボレーションのメールアドレスを取得します。
     * Collaboration の inviteEmail を返します。
     * 取得できない場合は"&lt;unknown&gt;"を返します。
     * 
     * @param collab コラボレーション
     * @return コラボレーターのメールアドレス、または"&lt;unknown&gt;"
     */
    private String getCollaboratorEmail(Collaboration collab) {
	// A null collaboration maps to the same placeholder, so callers always get a non-null string.
	if (collab == null) {
	    return "<unknown>";
	}

	// V10 ではメールアドレスは inviteEmail に格納される
	String inviteEmail = collab.getInviteEmail();
	// An entry with no invite email never matches a real address in execute, unless
	// collaboratorEmail is itself the literal "<unknown>".
	return (inviteEmail != null) ? inviteEmail : "<unknown>";
    }
    
    /**
     * ログ出力ヘルパーメソッド
     */
    private void log(String message) {
        // Messages are written at info level only; when info is disabled nothing is written,
        // although the caller has already built the string.
        if (LOG.isInfoEnabled()) {
            LOG.info(message);
        }
    }
}
