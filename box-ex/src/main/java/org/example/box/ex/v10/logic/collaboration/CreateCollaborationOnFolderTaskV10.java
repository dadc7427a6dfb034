/*
 * Logic flow element that shares a Box folder with a collaborator. execute validates the Parameter
 * bean, obtains a BoxClientExV10 through the base class and calls
 * createCollaborationOnFolderExById with the folder ID, email, role and the optional notify and
 * canViewPath flags. The returned Collaboration's ID, role, status and creation time are copied
 * into a Result bean. Validation precedes client creation, and a BoxConfigurationException from
 * inside the try block is rethrown as a RuntimeException.
 */
package org.example.box.ex.v10.logic.collaboration;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.collaboration.metadata.CreateCollaborationOnFolderTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.collaboration.Collaboration;

/**
 * Box v10 Java SDKを活用してフォルダにコラボレーションを作成するタスク。
 */
@LogicFlowElement(id = "im_boxV10ExCreateCollaborationOnFolder", 
                  category = BoxCategory.class, 
                  index = 2720)
public class CreateCollaborationOnFolderTaskV10 
        extends AbstractBoxExTaskV10<
                CreateCollaborationOnFolderTaskV10Metadata, 
                CreateCollaborationOnFolderTaskV10.Parameter, 
                CreateCollaborationOnFolderTaskV10.Result> {

    /**
     * コンストラクタ
     *
     * @param context エレメントのコンテキスト
     */
    public CreateCollaborationOnFolderTaskV10(ElementContext context) {
        // The context is kept by the base class, which later uses it to put the client into the
        // logic session.
        super(context);
    }

    /**
     * フォルダコラボレーション作成フローパラメータ
     */
    public static class Parameter {
        /** フォルダID */
        private String folderId;
        /** コラボレーターのメールアドレス */
        private String collaboratorEmail;
        /** コラボレーションロール (editor, viewer, previewer, uploader, coowner, owner) */
        private String role;
        /** 通知フラグ */
        private Boolean notify;
        /** 親フォルダの可視性 */
        private Boolean canViewPath;

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getCollaboratorEmail() {
            return collaboratorEmail;
        }

        @Required
        public void setCollaboratorEmail(String collaboratorEmail) {
            this.collaboratorEmail = collaboratorEmail;
        }

        public String getRole() {
            return role;
        }

        /**
         * Checked case-insensitively in validateParameters, but sent to the client exactly as set
         * here.
         */
        @Required
        public void setRole(String role) {
            this.role = role;
        }

        public Boolean getNotify() {
            return notify;
        }

        /**
         * Optional; a missing value is forwarded to createCollaborationOnFolderExById as null.
         */
        public void setNotify(Boolean notify) {
            this.notify = notify;
        }

        public Boolean getCanViewPath() {
            return canViewPath;
        }

        /**
         * Optional as well, and likewise forwarded as null when unset.
         */
        public void setCanViewPath(Boolean canViewPath) {
            this.canViewPath = canViewPath;
        }
    }

    /**
     * フォルダコラボレーション作成フローリザルト
     */
    public static class Result {
        /** コラボレーションID */
        private String collaborationId;
        /** ロール */
        private String role;
        /** ステータス */
        private String status;
        /** 作成日時 */
        private Date createdAt;

        public String getCollaborationId() {
            return collaborationId;
        }

        public void setCollaborationId(String collaborationId) {
            this.collaborationId = collaborationId;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }
    }

    /**
     * 実行処理
     * 
     * @param p パラメータ情報
     * @return 実行結果
     * @throws FlowExecutionException フロー実行例外
     */
    @Override
    public Result execute(Parameter p) throws FlowExecutionException {
        // Validation happens outside the try block and before getClientExV10, so invalid input
        // ends with IllegalArgumentException and no client is built or stored.
        validateParameters(p);
        
        try {
            // Box v10 Java SDKクライアントを取得
            BoxClientExV10 clientExV10 = getClientExV10();
            
            // Parameters go through untouched; for example "Owner" is accepted by validation and
            // reaches the client as "Owner", while null flags stay null.
            Collaboration collaboration = clientExV10.createCollaborationOnFolderExById(
                p.getFolderId(),
                p.getCollaboratorEmail(),
                p.getRole(),
                p.getNotify(),
                p.getCanViewPath()
            );
            
            // 結果を変換して返す
            Result result = new Result();
            result.setCollaborationId(collaboration.getId());
            // getValue is called on role and status only when they are present, so an absent value
            // gives a null field rather than an exception.
            result.setRole(collaboration.getRole() != null ? collaboration.getRole().getValue() : null);
            result.setStatus(collaboration.getStatus() != null ? collaboration.getStatus().getValue() : null);
            if (collaboration.getCreatedAt() != null) {
                // Converting via an Instant keeps the exact moment; if the collaboration has no
                // creation time, createdAt is left null.
                result.setCreatedAt(Date.from(collaboration.getCreatedAt().toInstant()));
            }
            
            return result;
        } catch (BoxConfigurationException e) {
            // Only a BoxConfigurationException is wrapped; FlowExecutionException and unchecked
            // exceptions from the call propagate as they are.
            throw new RuntimeException("フォルダコラボレーション作成エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * パラメータのバリデーション
     * 
     * @param parameter パラメータ
     * @throws IllegalArgumentException バリデーションエラー
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        // A folder ID made only of spaces counts as missing because of trim(), though an ID with
        // surrounding spaces is sent untrimmed.
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        
        if (parameter.getCollaboratorEmail() == null || parameter.getCollaboratorEmail().trim().isEmpty()) {
            throw new IllegalArgumentException("コラボレーターのメールアドレスが指定されていません。");
        }
        
        if (parameter.getRole() == null || parameter.getRole().trim().isEmpty()) {
            throw new IllegalArgumentException("ロールが指定されていません。");
        }
        
        // ロールの値チェック
        String role = parameter.getRole().toLowerCase();
        // The lowercase comparison lets "VIEWER" through, but a role with surrounding spaces, such
        // as "viewer ", passes the blank check and is rejected here.
        if (!role.equals("editor") && !role.equals("viewer") && !role.equals("previewer") && 
            !role.equals("uploader") && !role.equals("coowner") && !role.equals("owner")) {
            // The role in the message is the one supplied, not the lowercased copy.
            throw new IllegalArgumentException("無効なロールです: " + parameter.getRole() + "（有効値: editor, viewer, previewer, uploader, coowner, owner）");
        }
    }
}
