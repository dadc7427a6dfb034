/*
 * Implements the ID-based collaboration operations by forwarding every argument unchanged to the
 * cached collaboration helper and returning its result as is. Each method follows one shape: fetch
 * the helper, delegate, and turn a BoxConfigurationException or BoxSDKException into
 * BoxAPIException with wrapException. Exceptions of other types are not caught and reach the
 * caller as thrown. The constructors only chain to the superclass.
 */
package org.example.box.ex.v4.client.impl;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxCollaboration;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v4.client.operation.BoxCollaborationOperationEx;

/**
 * {@link BoxCollaborationOperationEx} の実装クラスです。<br>
 * 全処理を Helper に委譲します。<br>
 * 
 * <p>委譲パターン：</p>
 * <ul>
 *   <li>全拡張メソッド（ID駆動版）を getCollaborationOps() に委譲</li>
 *   <li>例外を BoxAPIException に統一変換</li>
 *   <li>戻り値は無変更（SDK型をそのまま返却）</li>
 * </ul>
 * 
 * <p>このクラスは例外統一化のみを責務とし、
 * 実際の Box SDK 操作は {@link org.example.box.ex.v4.client.impl.helper.CollaborationOperationHelper} に委譲されます。
 */
public abstract class CollaborationOperationImpl extends FolderOperationImpl implements BoxCollaborationOperationEx {

    private static final long serialVersionUID = -5834138073451684508L;

    /**
     * デフォルトコンストラクタ。
     */
    public CollaborationOperationImpl() {
        super();
    }

    /**
     * コンストラクタ。
     * 
     * @param userId ユーザーID。
     * @throws BoxConfigurationException 設定が不正な場合。
     */
    public CollaborationOperationImpl(String userId) throws BoxConfigurationException {
        // Hands the ID to the superclass constructor; any BoxConfigurationException raised during
        // that setup propagates from here.
        super(userId);
    }

    // ========== ID駆動版コラボレーション操作実装 (5メソッド) ==========

    @Override
    public BoxCollaboration.Info createCollaborationOnFileExById(String fileId, String collaboratorEmail, String role,
            Boolean notify, Boolean viewPath) throws BoxAPIException {
        try {
            // Fetching the helper sits inside the try, so a configuration failure while it is
            // first built is wrapped the same way as an error from the operation itself.
            return this.getCollaborationOps().createCollaborationOnFileExById(fileId, collaboratorEmail, role, notify, viewPath);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            // Only the two caught types are converted; a BoxAPIException thrown by the helper is
            // not matched by this catch and reaches the caller without an extra wrapper.
            throw this.wrapException(ex);
        }
    }

    @Override
    public Iterable<BoxCollaboration.Info> listCollaborationsOnFileExById(String fileId) throws BoxAPIException {
        try {
            // The Iterable is returned just as the helper produced it; nothing here copies,
            // filters or counts the entries.
            return this.getCollaborationOps().listCollaborationsOnFileExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public BoxCollaboration.Info createCollaborationOnFolderExById(String folderId, String collaboratorEmail, String role,
            Boolean notify, Boolean viewPath) throws BoxAPIException {
        try {
            // Same argument order as the file variant, with a folder ID in place of the file ID;
            // notify and viewPath are Boolean objects, so a null is forwarded as null.
            return this.getCollaborationOps().createCollaborationOnFolderExById(folderId, collaboratorEmail, role, notify,
                    viewPath);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public Iterable<BoxCollaboration.Info> listCollaborationsOnFolderExById(String folderId) throws BoxAPIException {
        try {
            return this.getCollaborationOps().listCollaborationsOnFolderExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    /**
     * ID指定でコラボレーションを削除します。
     * 
     * @param collaborationId コラボレーションID。
     * @throws BoxAPIException APIにエラーが発生した場合。
     */
    @Override
    public void deleteCollaborationExById(String collaborationId) throws BoxAPIException {
        try {
            // Nothing is returned, so success shows only as the absence of an exception.
            this.getCollaborationOps().deleteCollaborationExById(collaborationId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

}
