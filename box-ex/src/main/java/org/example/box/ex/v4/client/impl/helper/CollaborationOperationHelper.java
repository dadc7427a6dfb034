/*
 * Performs collaboration calls by building BoxFile, BoxFolder or BoxCollaboration objects straight
 * from an id with the connection from itemFinder.getAPI(), then invoking one SDK method. Create
 * methods translate a role string with convertToBoxRole. List methods make a listing request, then
 * one getInfo request per collaboration, and collect the results in an ArrayList. Each
 * BoxAPIException raised inside a public method is passed to errorHandler.handle with the
 * operation name and the id, and the returned exception is thrown. The two injected collaborators
 * are the only state and are set once in the constructor.
 */
package org.example.box.ex.v4.client.impl.helper;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxCollaboration;
import com.box.sdk.BoxFile;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxResourceIterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v4.client.util.ItemFinder;

/**
 * コラボレーション操作のヘルパークラス
 */
public class CollaborationOperationHelper {

    /**
     * Used only for getAPI(), which is called anew for each SDK object built, including once per
     * collaboration inside the list loops.
     */
    private final ItemFinder itemFinder;
    /**
     * Turns a BoxAPIException, together with the operation name and id, into the exception thrown
     * to callers.
     */
    private final ErrorHandler errorHandler;

    public CollaborationOperationHelper(
            ItemFinder itemFinder,
            ErrorHandler errorHandler
    ) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * IDからファイルにコラボレーションを作成
     *
     * <p>BoxFile.collaborate() を直接使用</p>
     *
     * @param fileId ファイルID
     * @param collaboratorEmail コラボレータのメールアドレス
     * @param role コラボレータのロール
     * @param notify 通知するか
     * @param canViewPath パス表示を許可するか
     * @return コラボレーション情報
     */
    public BoxCollaboration.Info createCollaborationOnFileExById(
            String fileId,
            String collaboratorEmail,
            String role,
            Boolean notify,
            Boolean canViewPath
    ) throws BoxSDKException, BoxConfigurationException {
        // Constructing a BoxFile from an id does not contact the server. A bad fileId therefore
        // surfaces only as a BoxAPIException from collaborate(), which goes to the handler.
        try {
            // ファイルオブジェクトを直接作成
            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);

            // 文字列をBoxCollaboration.Roleに変換
            BoxCollaboration.Role boxRole = convertToBoxRole(role);

            // コラボレーションを作成（BoxFileのメソッドを使用、nullチェックなし）
            BoxCollaboration.Info collabInfo = file.collaborate(
                    collaboratorEmail,
                    boxRole,
                    notify,
                    canViewPath
            );

            return collabInfo;
        } catch (BoxAPIException e) {
            // The handler receives the literal method name and the file id, not the collaborator
            // email.
            throw errorHandler.handle("createCollaborationOnFileExById", fileId, e);
        }
    }

    /**
     * IDからフォルダにコラボレーションを作成
     *
     * <p>BoxFolder.collaborate() を直接使用</p>
     *
     * @param folderId フォルダID
     * @param collaboratorEmail コラボレータのメールアドレス
     * @param role コラボレータのロール
     * @param notify 通知するか
     * @param canViewPath パス表示を許可するか
     * @return コラボレーション情報
     */
    public BoxCollaboration.Info createCollaborationOnFolderExById(
            String folderId,
            String collaboratorEmail,
            String role,
            Boolean notify,
            Boolean canViewPath
    ) throws BoxSDKException, BoxConfigurationException {
        // Same flow as the file variant; only the resource type differs.
        try {
            // フォルダオブジェクトを直接作成
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);

            // 文字列をBoxCollaboration.Roleに変換
            BoxCollaboration.Role boxRole = convertToBoxRole(role);

            // コラボレーションを作成（BoxFolderのメソッドを使用、nullチェックなし）
            BoxCollaboration.Info collabInfo = folder.collaborate(
                    collaboratorEmail,
                    boxRole,
                    notify,
                    canViewPath
            );

            return collabInfo;
        } catch (BoxAPIException e) {
            throw errorHandler.handle("createCollaborationOnFolderExById", folderId, e);
        }
    }

    /**
     * IDからコラボレーションを削除
     *
     * <p>BoxCollaboration.delete() を使用</p>
     *
     * @param collaborationId コラボレーションID
     */
    public void deleteCollaborationExById(String collaborationId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            BoxCollaboration collaboration = new BoxCollaboration(itemFinder.getAPI(), collaborationId);
            // delete() sends the request without first looking up the id, so any server error for
            // this collaborationId is raised here and goes to the handler.
            collaboration.delete();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("deleteCollaborationExById", collaborationId, e);
        }
    }

    /**
     * ファイルのコラボレーション一覧を取得
     * <p>
     *  ★ 詳細情報を取得するため、各コラボレーションに対して getInfo() を追加呼び出し
     * </p>
     *
     * <p>BoxFile.getAllFileCollaborations() に fields 対応版を使用</p>
     *
     * @param fileId ファイルID
     * @return コラボレーション情報のリスト
     */
    public Iterable<BoxCollaboration.Info> listCollaborationsOnFileExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        // The same thirteen field names are requested for the listing and for each getInfo call.
        // Adding a field means editing this array and its copy in the folder variant.
        try {
            // 取得したい全フィールドを指定
            String[] fields = {"type", "id", "item", "accessible_by", "role",
                    "expires_at", "can_view_path", "status", "acknowledged_at",
                    "created_by", "created_at", "modified_at", "invite_email"};

            BoxFile file = new BoxFile(itemFinder.getAPI(), fileId);
            // BoxResourceIterable fetches pages as the loop advances, so paging requests
            // interleave with the per-item getInfo calls below.
            BoxResourceIterable<BoxCollaboration.Info> collaborations =
                    file.getAllFileCollaborations(fields);

            // 詳細情報を取得
            List<BoxCollaboration.Info> detailedInfos = new ArrayList<>();
            // Costs one extra request per collaboration; a file with 3 collaborations takes the
            // listing request or requests plus 3 getInfo calls. A BoxAPIException on any of them
            // discards the partial list.
            for (BoxCollaboration.Info collabInfo : collaborations) {
                BoxCollaboration collaboration = new BoxCollaboration(
                        itemFinder.getAPI(), collabInfo.getID());
                BoxCollaboration.Info detailedInfo = collaboration.getInfo(fields);
                detailedInfos.add(detailedInfo);
            }
            // The result is a fully built list, so the caller's iteration makes no further
            // requests.
            return detailedInfos;
        } catch (BoxAPIException e) {
            throw errorHandler.handle("listCollaborationsOnFileExById", fileId, e);
        }
    }

    /**
     * フォルダのコラボレーション一覧を取得
     * <p>
     *  ★ 詳細情報を取得するため、各コラボレーションに対して getInfo() を追加呼び出し
     * </p>
     *
     * <p>BoxFolder.getCollaborations() で一覧を取得し、fields 指定で詳細を取得</p>
     *
     * @param folderId フォルダID
     * @return コラボレーション情報のリスト
     */
    public Iterable<BoxCollaboration.Info> listCollaborationsOnFolderExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // 取得したい全フィールドを指定
            String[] fields = {"type", "id", "item", "accessible_by", "role",
                    "expires_at", "can_view_path", "status", "acknowledged_at",
                    "created_by", "created_at", "modified_at", "invite_email"};

            BoxFolder folder =
                    new BoxFolder(itemFinder.getAPI(), folderId);
            // Unlike the file variant, getCollaborations() takes no fields. Only getID() of each
            // listed entry is used, and the details come solely from getInfo(fields).
            Collection<BoxCollaboration.Info> collaborations =
                    folder.getCollaborations();

            // 詳細情報を取得
            List<BoxCollaboration.Info> detailedInfos = new ArrayList<>();
            for (BoxCollaboration.Info collabInfo : collaborations) {
                BoxCollaboration collaboration = new BoxCollaboration(
                        itemFinder.getAPI(), collabInfo.getID());
                BoxCollaboration.Info detailedInfo = collaboration.getInfo(fields);
                detailedInfos.add(detailedInfo);
            }
            return detailedInfos;
        } catch (BoxAPIException e) {
            throw errorHandler.handle("listCollaborationsOnFolderExById", folderId, e);
        }
    }

    /**
     * 文字列のロールをBoxCollaboration.Roleに変換
     *
     * @param roleString ロール文字列
     * @return BoxCollaboration.Role列挙型
     */
    private BoxCollaboration.Role convertToBoxRole(String roleString) {
        // A null role defaults to VIEWER instead of failing.
        if (roleString == null) {
            return BoxCollaboration.Role.VIEWER;
        }

        // Matching ignores case, so "Editor" and "EDITOR" both give EDITOR. The co-owner key has
        // no separator, so "co-owner" or "co_owner" falls to the default.
        switch (roleString.toLowerCase()) {
            case "viewer":
                return BoxCollaboration.Role.VIEWER;
            case "previewer":
                return BoxCollaboration.Role.PREVIEWER;
            case "uploader":
                return BoxCollaboration.Role.UPLOADER;
            case "editor":
                return BoxCollaboration.Role.EDITOR;
            case "coowner":
                return BoxCollaboration.Role.CO_OWNER;
            case "owner":
                return BoxCollaboration.Role.OWNER;
            // Any unrecognised string, such as "edtior", yields VIEWER without an error, so a
            // misspelt role grants viewer access rather than being rejected.
            default:
                return BoxCollaboration.Role.VIEWER;
        }
    }
}
