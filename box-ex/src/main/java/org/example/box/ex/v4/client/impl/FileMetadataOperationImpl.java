/*
 * Implements the file metadata operations by ID, forwarding each call to the cached file metadata
 * helper and returning the Metadata it gives back. Get, set and delete each come in two forms: one
 * taking only the file ID and one that also names a template key and scope, and each form calls
 * the helper overload of the same shape. BoxConfigurationException and BoxSDKException are
 * converted to BoxAPIException through wrapException, while other exceptions pass through
 * unchanged.
 */
package org.example.box.ex.v4.client.impl;

import com.box.sdk.BoxAPIException;
import com.box.sdk.Metadata;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v4.client.operation.BoxFileMetadataOperationEx;

/**
 * {@link BoxFileMetadataOperationEx} の実装クラスです。<br>
 * 全処理を Helper に委譲します。<br>
 * 
 * <p>委譲パターン：</p>
 * <ul>
 *   <li>全6個の拡張メソッド（ID駆動版）を getFileMetadataOps() に委譲</li>
 *   <li>例外を BoxAPIException に統一変換</li>
 *   <li>戻り値は無変更（SDK型をそのまま返却）</li>
 * </ul>
 * 
 * <p>このクラスは例外統一化のみを責務とし、
 * 実際の Box SDK 操作は {@link org.example.box.ex.v4.client.impl.helper.FileMetadataOperationHelper} に委譲されます。
 */
public abstract class FileMetadataOperationImpl extends MetadataTemplateOperationImpl implements BoxFileMetadataOperationEx {

    private static final long serialVersionUID = -8391554021122033401L;

    /**
     * デフォルトコンストラクタ。
     */
    public FileMetadataOperationImpl() {
        super();
    }

    /**
     * コンストラクタ。
     * 
     * @param userId ユーザーID。
     * @throws BoxConfigurationException 設定が不正な場合。
     */
    public FileMetadataOperationImpl(String userId) throws BoxConfigurationException {
        super(userId);
    }

    // ========== ID駆動版メタデータ操作実装 (6メソッド) ==========

    @Override
    public Metadata getMetadataExById(String fileId) throws BoxAPIException {
        try {
            // The one-argument form supplies no template key or scope, leaving that choice
            // entirely to the helper.
            return this.getFileMetadataOps().getMetadataExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public Metadata getMetadataExById(String fileId, String templateKey, String scope) throws BoxAPIException {
        try {
            // templateKey and scope are forwarded in that order without checks here, so null or
            // empty values reach the helper unchanged.
            return this.getFileMetadataOps().getMetadataExById(fileId, templateKey, scope);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public Metadata setMetadataExById(String fileId, Metadata metadata) throws BoxAPIException {
        try {
            // The metadata argument is passed along as the same reference, and the helper's return
            // value is what the caller receives.
            return this.getFileMetadataOps().setMetadataExById(fileId, metadata);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public Metadata setMetadataExById(String fileId, String templateKey, String scope, Metadata metadata) throws BoxAPIException {
        try {
            // Argument order differs from the two-argument form: the Metadata object comes last,
            // after the template key and scope.
            return this.getFileMetadataOps().setMetadataExById(fileId, templateKey, scope, metadata);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public void deleteMetadataExById(String fileId) throws BoxAPIException {
        try {
            // Deletion without a template key or scope; as with the getter, the helper decides
            // which metadata the call affects.
            this.getFileMetadataOps().deleteMetadataExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

    @Override
    public void deleteMetadataExById(String fileId, String templateKey, String scope) throws BoxAPIException {
        try {
            // Returns nothing; a failed delete can only be noticed through the exception path
            // below.
            this.getFileMetadataOps().deleteMetadataExById(fileId, templateKey, scope);
        } catch (BoxConfigurationException | BoxSDKException ex) {
            throw this.wrapException(ex);
        }
    }

}
