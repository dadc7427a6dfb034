/*
 * Fetches all collaborations on one folder and hands them back to a LogicFlow as an array of plain
 * records. execute validates the Parameter, gets the extended client from the base task and calls
 * its folder listing with the folder ID. It converts each SDK collaboration into a
 * CollaborationInfo, resolving the collaborator from the linked Box user first and from the invite
 * address second. The nested Parameter, CollaborationInfo and Result classes are simple beans that
 * the flow engine and execute read and write through their accessors.
 */
package org.example.box.ex.v4.logic.collaboration;

import com.box.sdk.BoxCollaboration;
import com.box.sdk.BoxCollaborator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.collaboration.metadata.ListCollaborationsOnFolderTaskMetadata;

/**
 * フォルダのコラボレーション一覧を取得するLogicFlowタスク (V4拡張版)。
 * 
 * <p>BoxClientExを使用して、指定したフォルダに対するすべてのコラボレーション情報を取得します。</p>
 */
@LogicFlowElement(
    id = "im_boxV4ExListCollaborationsOnFolder",
    category = BoxCategory.class,
    index = 950
)
public class ListCollaborationsOnFolderTask
    extends AbstractBoxExTask<ListCollaborationsOnFolderTaskMetadata, ListCollaborationsOnFolderTask.Parameter, ListCollaborationsOnFolderTask.Result> {

    /**
     * 各コラボレーション情報。
     */
    public static class CollaborationInfo {
        private String collaborationId;
        private String role;
        private String status;
        /**
         * Carries the linked user's Box login, or the invite address when no user is linked; null
         * if the record has neither.
         */
        private String collaboratorEmail;
        /**
         * Filled only from a linked Box user's name; invite-only collaborations and records with
         * no collaborator leave it null.
         */
        private String collaboratorName;
        private Date createdAt;

        /**
         * コラボレーションIDを取得します。
         * @return コラボレーションID
         */
        public String getCollaborationId() {
            return collaborationId;
        }

        /**
         * コラボレーター(被招待者)のメールアドレスを取得します。
         * @return メールアドレス
         */
        public String getCollaboratorEmail() {
            return collaboratorEmail;
        }

        /**
         * コラボレーター(被招待者)の名前を取得します。
         * @return 名前
         */
        public String getCollaboratorName() {
            return collaboratorName;
        }

        /**
         * コラボレーションが作成された日時を取得します。
         * @return 作成日時
         */
        public Date getCreatedAt() {
            return createdAt;
        }

        /**
         * ロールを取得します。
         * @return ロール
         */
        public String getRole() {
            return role;
        }

        /**
         * ステータスを取得します。
         * @return ステータス
         */
        public String getStatus() {
            return status;
        }

        /**
         * コラボレーションIDを設定します。
         * @param collaborationId コラボレーションID
         */
        public void setCollaborationId(String collaborationId) {
            this.collaborationId = collaborationId;
        }

        /**
         * コラボレーター(被招待者)のメールアドレスを設定します。
         * @param collaboratorEmail メールアドレス
         */
        public void setCollaboratorEmail(String collaboratorEmail) {
            this.collaboratorEmail = collaboratorEmail;
        }

        /**
         * コラボレーター(被招待者)の名前を設定します。
         * @param collaboratorName 名前
         */
        public void setCollaboratorName(String collaboratorName) {
            this.collaboratorName = collaboratorName;
        }

        /**
         * 作成日時を設定します。
         * @param createdAt 作成日時
         */
        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * ロールを設定します。
         * @param role ロール
         */
        public void setRole(String role) {
            this.role = role;
        }

        /**
         * ステータスを設定します。
         * @param status ステータス
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * パラメータクラス。
     */
    public static class Parameter {
        /**
         * Has to be non-null and contain a non-whitespace character, or execute stops before
         * contacting Box.
         */
        private String folderId;

        /**
         * コラボレーション一覧を取得するフォルダIDを取得します。
         * @return フォルダID
         */
        public String getFolderId() {
            return folderId;
        }

        /**
         * コラボレーション一覧を取得するフォルダIDを設定します。
         * @param folderId フォルダID
         */
        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }

    /**
     * 処理結果クラス。
     */
    public static class Result {
        /**
         * After execute this is always an array, possibly of length zero when the folder has no
         * collaborations.
         */
        private CollaborationInfo[] collaborations;

        /**
         * コラボレーション情報の配列を取得します。
         * @return コラボレーション情報の配列
         */
        public CollaborationInfo[] getCollaborations() {
            return collaborations;
        }

        /**
         * コラボレーション情報の配列を設定します。
         * @param collaborations コラボレーション情報の配列
         */
        public void setCollaborations(CollaborationInfo[] collaborations) {
            this.collaborations = collaborations;
        }
    }

    /**
     * コンストラクタ。
     * 
     * @param elementContext エレメントコンテキスト
     */
    public ListCollaborationsOnFolderTask(ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * Parameter checks happen before the try, so their IllegalArgumentException reaches the caller
     * as is. Inside the try, only BoxConfigurationException is caught and rewrapped, and any other
     * runtime exception propagates unchanged.
     */
    @Override
    public Result execute(Parameter input) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(input);

        try {
            BoxClientEx clientEx = getClientEx();
            if (clientEx == null) {
                // Failing fast on a null client keeps the listing call below from being made on a
                // missing client.
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // コラボレーション一覧を取得
            Iterable<BoxCollaboration.Info> collaborationInfoIter = 
                clientEx.listCollaborationsOnFolderExById(input.getFolderId());

            // 結果をDTOに変換
            List<CollaborationInfo> collaborationList = new ArrayList<>();
            // Each yielded SDK record produces exactly one CollaborationInfo, kept in iteration
            // order without filtering.
            for (BoxCollaboration.Info sdkCollaborationInfo : collaborationInfoIter) {
                CollaborationInfo info = new CollaborationInfo();
                info.setCollaborationId(sdkCollaborationInfo.getID());
                
                // 各情報を個別にsetter設定
                info.setRole(sdkCollaborationInfo.getRole() != null ? sdkCollaborationInfo.getRole().toString() : null);
                // Role and status become the string form of their SDK values only when present;
                // absent values are left null.
                info.setStatus(sdkCollaborationInfo.getStatus() != null ? sdkCollaborationInfo.getStatus().toString() : null);
                
                // 既存ユーザーへのコラボとメールコラボの判定と各プロパティの設定
                BoxCollaborator.Info accessibleBy = sdkCollaborationInfo.getAccessibleBy();
                // When a linked collaborator exists, its login and name are used and the invite
                // address is ignored.
                if (accessibleBy != null) {
                    // 既存のBoxユーザーの場合
                    info.setCollaboratorEmail(accessibleBy.getLogin());
                    info.setCollaboratorName(accessibleBy.getName());
                } else {
                    // メール招待の場合
                    String inviteEmail = sdkCollaborationInfo.getInviteEmail();
                    // With no linked user and no invite address, both email and name remain null.
                    if (inviteEmail != null) {
                        info.setCollaboratorEmail(inviteEmail);
                        info.setCollaboratorName(null); // メールコラボの場合、名前はnull
                    }
                }
                
                // 作成日時を設定
                info.setCreatedAt(sdkCollaborationInfo.getCreatedAt());
                collaborationList.add(info);
            }

            // 結果を作成
            Result result = new Result();
            // Sizing comes from toArray itself: five records give a length-5 array, and zero
            // records give an empty array rather than null.
            result.setCollaborations(collaborationList.toArray(new CollaborationInfo[0]));

            return result;
            
        } catch (BoxConfigurationException e) {
            // Rewraps the configuration error with a folder-specific prefix, keeping the original
            // exception as the cause.
            throw new RuntimeException("フォルダコラボレーション一覧取得エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータを検証します。
     * 
     * @param parameter パラメータ
     * @throws IllegalArgumentException パラメータが不正な場合
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // Only the check uses trim: "  " fails, while " 456 " passes and is passed on to Box with
        // its spaces.
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
