/*
 * Lists the collaborations on one Box folder as a logic flow task, turning each into a flat
 * CollaborationInfo bean. execute validates the folder ID, gets the extended client from the base
 * class and fetches the folder's collaborations by ID. It then copies the ID, role, status,
 * collaborator identity and creation time from every entry, preserving their order. Bad input
 * fails with IllegalArgumentException before the client is touched, and client configuration
 * failures are rethrown as RuntimeException with the original as cause.
 */
package org.example.box.ex.v10.logic.collaboration;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.collaboration.metadata.ListCollaborationsOnFolderTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.collaboration.Collaboration;
import org.example.box.v10.sdkgen.schemas.collaborationaccessgrantee.CollaborationAccessGrantee;
import org.example.box.v10.sdkgen.schemas.collaborations.Collaborations;
import org.example.box.v10.sdkgen.schemas.usercollaborations.UserCollaborations;

/**
 * BoxVersionV10拡張コレクション情報取得 - フォルダコラボレーション一覧取得タスク.
 */
@LogicFlowElement(
        id = "im_boxV10ExListCollaborationsOnFolder",
        category = BoxCategory.class,
        index = 2750)
public class ListCollaborationsOnFolderTaskV10 extends AbstractBoxExTaskV10<
        ListCollaborationsOnFolderTaskV10Metadata,
        ListCollaborationsOnFolderTaskV10.Parameter,
        ListCollaborationsOnFolderTaskV10.Result> {
    
    /**
     * Parameter クラス.
     */
    public static class Parameter {
        /**
         * ID of the folder to query; validation trims only for its check, and the untrimmed value
         * is what the client receives.
         */
        private String folderId;
        
        public String getFolderId() {
            return folderId;
        }
        
        /**
         * Declared required for the flow element; validateParameters repeats the check at run time
         * and also refuses whitespace-only IDs.
         */
        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }
    
    /**
     * Result クラス.
     */
    public static class Result {
        /**
         * Never left null by execute: an empty array is set when the folder has no collaboration
         * entries, otherwise one element per entry in client order.
         */
        private CollaborationInfo[] collaborations;
        
        public CollaborationInfo[] getCollaborations() {
            return collaborations;
        }
        
        public void setCollaborations(CollaborationInfo[] collaborations) {
            this.collaborations = collaborations;
        }
    }
    
    /**
     * Collaboration情報.
     */
    public static class CollaborationInfo {
        /**
         * Each field stays null when the source collaboration omits that value; nothing here
         * supplies defaults.
         */
        private String collaborationId;
        private String role;
        private String status;
        private String collaboratorEmail;
        private String collaboratorName;
        /**
         * Built from the entry's creation timestamp through toInstant, so only the absolute
         * instant survives and the original offset is lost.
         */
        private java.util.Date createdAt;
        
        public String getCollaborationId() {
            return collaborationId;
        }
        
        public void setCollaborationId(String collaborationId) {
            this.collaborationId = collaborationId;
        }
        
        public String getCollaboratorEmail() {
            return collaboratorEmail;
        }
        
        public void setCollaboratorEmail(String collaboratorEmail) {
            this.collaboratorEmail = collaboratorEmail;
        }
        
        public String getCollaboratorName() {
            return collaboratorName;
        }
        
        public void setCollaboratorName(String collaboratorName) {
            this.collaboratorName = collaboratorName;
        }
        
        public java.util.Date getCreatedAt() {
            return createdAt;
        }
        
        public void setCreatedAt(java.util.Date createdAt) {
            this.createdAt = createdAt;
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
    }
    
    /**
     * Passes the flow context to the base class, which provides the client obtained in execute.
     */
    public ListCollaborationsOnFolderTaskV10(ElementContext context) {
        super(context);
    }
    
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(parameter);
        
        // The catch below covers only BoxConfigurationException; runtime failures from the client
        // or the mapping loop reach the caller unchanged.
        try {
            BoxClientExV10 client = getClientExV10();
            
            // フォルダコラボレーション一覧取得
            Collaborations collaborations = client.listCollaborationsOnFolderExById(parameter.getFolderId());
            
            // 結果を変換
            java.util.List<CollaborationInfo> collaborationList = new java.util.ArrayList<>();
            // Null entries are handled the same as an empty list, so the result is then a
            // zero-length array.
            java.util.List<Collaboration> entries = collaborations.getEntries();
            if (entries != null) {
                for (Collaboration collaboration : entries) {
                    CollaborationInfo collaborationInfo = new CollaborationInfo();
                    collaborationInfo.setCollaborationId(collaboration.getId());
                    // Role and status keep only their string values; when either is absent the
                    // field is set to null without error.
                    collaborationInfo.setRole(collaboration.getRole() != null ? collaboration.getRole().getValue() : null);
                    collaborationInfo.setStatus(collaboration.getStatus() != null ? collaboration.getStatus().getValue() : null);
                    
                    // How the collaborator's email and name are filled depends on the kind of
                    // grantee, in three cases below.
                    CollaborationAccessGrantee accessibleBy = collaboration.getAccessibleBy();
                    // Login and name are read for user grantees only; a non-null grantee that is
                    // not a user falls through both branches and leaves email and name null.
                    if (accessibleBy != null && accessibleBy.isUserCollaborations()) {
                        UserCollaborations user = accessibleBy.getUserCollaborations();
                        // User collaborationの場合、メールアドレスはlogin、名前はnameプロパティから取得
                        String login = user.getLogin();
                        // Both null and "" logins are treated as missing; a user with an empty
                        // login gets the invite email instead.
                        if (login != null && !login.isEmpty()) {
                            collaborationInfo.setCollaboratorEmail(login);
                            collaborationInfo.setCollaboratorName(user.getName());
                        } else {
                            // loginがない場合はinvite_emailを使用
                            collaborationInfo.setCollaboratorEmail(collaboration.getInviteEmail());
                            // Without a login the name is not taken from the user either, so it is
                            // set to null alongside the invite email.
                            collaborationInfo.setCollaboratorName(null); // 名前も取得できない
                        }
                    } else if (accessibleBy == null) {
                        // accessibleByがnullの場合はinvite_emailを使用
                        collaborationInfo.setCollaboratorEmail(collaboration.getInviteEmail());
                        // When the grantee itself is absent, the invite email is the only identity
                        // available and the name stays null.
                        collaborationInfo.setCollaboratorName(null);
                    }
                    
                    // Entries without a creation time keep createdAt null instead of throwing
                    // during conversion.
                    if (collaboration.getCreatedAt() != null) {
                        collaborationInfo.setCreatedAt(java.util.Date.from(collaboration.getCreatedAt().toInstant()));
                    }
                    // Added unconditionally, so every entry produces exactly one
                    // CollaborationInfo, even when its grantee kind was not handled.
                    collaborationList.add(collaborationInfo);
                }
            }
            
            // 結果構築
            Result result = new Result();
            // Three entries give a three-element array in the same order; toArray sizes the array
            // itself from the zero-length template.
            result.setCollaborations(collaborationList.toArray(new CollaborationInfo[0]));
            return result;
            
        } catch (BoxConfigurationException e) {
            // The configuration exception is kept as the cause and its message follows the fixed
            // Japanese prefix.
            throw new RuntimeException("フォルダコラボレーション一覧取得エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * パラメータの検証.
     */
    private void validateParameters(Parameter parameter) {
        // A null parameter stops execution before any client is created, so no request is sent.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            // Reached for a null ID or one such as "  " that trims to empty; an ID with
            // surrounding spaces passes and is sent as given.
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
