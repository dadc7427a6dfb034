package org.example.box.ex.v10.client.operation;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.schemas.collaboration.Collaboration;
import org.example.box.v10.sdkgen.schemas.collaborations.Collaborations;

/**
 * コラボレーション操作インターフェース拡張（Box Java SDK v10対応版）
 * Box Collaboration Operations Interface Extension (Box Java SDK v10 compatible)
 */
public interface BoxCollaborationOperationExV10 {

    /**
     * ファイルにコラボレーションを作成します（v10対応版）
     * Create a collaboration on a file (v10 compatible)
     *
     * @param itemId ファイルID
     * @param userId コラボレーター（ユーザーまたはグループ）のID
     * @param role ロール（editor, viewer, previewer, uploader, 等）
     * @param notify 通知フラグ
     * @param canViewPath パス表示フラグ
     * @return コラボレーション情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    Collaboration createCollaborationOnFileExById(String itemId, String userId, String role, Boolean notify, Boolean canViewPath)
        throws BoxSDKError;

    /**
     * フォルダにコラボレーションを作成します（v10対応版）
     * Create a collaboration on a folder (v10 compatible)
     *
     * @param itemId フォルダID
     * @param userId コラボレーター（ユーザーまたはグループ）のID
     * @param role ロール（editor, viewer, previewer, uploader, 等）
     * @param notify 通知フラグ
     * @param canViewPath パス表示フラグ
     * @return コラボレーション情報
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    Collaboration createCollaborationOnFolderExById(String itemId, String userId, String role, Boolean notify, Boolean canViewPath)
        throws BoxSDKError;

    /**
     * ファイルのコラボレーション一覧を取得します（v10対応版）
     * List collaborations on a file (v10 compatible)
     *
     * @param fileId ファイルID
     * @return コラボレーション一覧
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    Collaborations listCollaborationsOnFileExById(String fileId)
        throws BoxSDKError;

    /**
     * フォルダのコラボレーション一覧を取得します（v10対応版）
     * List collaborations on a folder (v10 compatible)
     *
     * @param folderId フォルダID
     * @return コラボレーション一覧
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    Collaborations listCollaborationsOnFolderExById(String folderId)
        throws BoxSDKError;

    /**
     * コラボレーションを削除します（v10対応版）
     * Delete a collaboration (v10 compatible)
     *
     * @param collaborationId コラボレーションID
     * @throws BoxSDKError Box SDKエラーが発生した場合
     */
    void deleteCollaborationExById(String collaborationId)
        throws BoxSDKError;
}
