/*
 * Exposes the collaboration operations of BoxCollaborationOperationExV10 by forwarding each call
 * to the cached collaboration helper from the base class. Every method follows the same pattern:
 * fetch the helper, delegate with the arguments unchanged, and turn a BoxConfigurationException or
 * BoxSDKException into a BoxSDKError through wrapException. Other runtime exceptions pass through
 * untouched. The class stays abstract and extends FolderOperationImplV10, so these methods join
 * the folder operations further down the same inheritance chain.
 */
package org.example.box.ex.v10.client.impl;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v10.client.operation.BoxCollaborationOperationExV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.schemas.collaboration.Collaboration;
import org.example.box.v10.sdkgen.schemas.collaborations.Collaborations;

/**
 * v1.0用コラボレーション操作実装.
 * FolderOperationImplV10 を extends して、V10API 拡張メソッドを実装します.
 */
public abstract class CollaborationOperationImplV10 extends FolderOperationImplV10
        implements BoxCollaborationOperationExV10 {

    /**
     * Passes the client up the chain to the base class, where all helpers read it.
     */
    public CollaborationOperationImplV10(BoxClient v10Client) {
        super(v10Client);
    }

    /**
     * ファイルに対するコラボレーションを作成します.
     */
    @Override
    public Collaboration createCollaborationOnFileExById(String fileId, String collaboratorEmail, String role,
                                                         Boolean notify, Boolean canViewPath) throws BoxSDKError {
        try {
            // The first call on this instance builds the collaboration helper. A failure while
            // building it is caught below in the same way as a failed operation.
            return this.getCollaborationOps()
                    .createCollaborationOnFileExById(fileId, collaboratorEmail, role, notify, canViewPath);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * フォルダに対するコラボレーションを作成します.
     */
    @Override
    public Collaboration createCollaborationOnFolderExById(String folderId, String collaboratorEmail, String role,
                                                           Boolean notify, Boolean canViewPath) throws BoxSDKError {
        try {
            // Same flow as the file variant, with the folder ID in its place. The Boolean flags
            // are forwarded as given, including null.
            return this.getCollaborationOps()
                    .createCollaborationOnFolderExById(folderId, collaboratorEmail, role, notify, canViewPath);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * コラボレーションを削除します.
     */
    @Override
    public void deleteCollaborationExById(String collaborationId) throws BoxSDKError {
        try {
            // Has no return value, so success is signalled only by the absence of an exception.
            this.getCollaborationOps().deleteCollaborationExById(collaborationId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルのコラボレーション一覧を取得します.
     */
    @Override
    public Collaborations listCollaborationsOnFileExById(String fileId) throws BoxSDKError {
        try {
            // Returns the helper's Collaborations result directly, without copying or filtering
            // it.
            return this.getCollaborationOps().listCollaborationsOnFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * フォルダのコラボレーション一覧を取得します.
     */
    @Override
    public Collaborations listCollaborationsOnFolderExById(String folderId) throws BoxSDKError {
        try {
            return this.getCollaborationOps().listCollaborationsOnFolderExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }
}
