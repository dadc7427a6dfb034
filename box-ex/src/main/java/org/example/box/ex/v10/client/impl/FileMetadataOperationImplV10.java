/*
 * Forwards file-metadata reads, writes and deletions to the cached file-metadata helper,
 * rethrowing its checked exceptions as BoxSDKError via wrapException. Each operation has two
 * overloads, one taking only the file ID and one that also takes a template key and scope. Both
 * overloads reach the helper method of the same shape, and that helper decides how the shorter
 * form is resolved. The class extends MetadataTemplateOperationImplV10, adding these methods to
 * that inheritance chain.
 */
package org.example.box.ex.v10.client.impl;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v10.client.operation.BoxFileMetadataOperationExV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * v1.0用ファイルメタデータ操作実装.
 * MetadataTemplateOperationImplV10 を extends して、V10API 拡張メソッドを実装します.
 */
public abstract class FileMetadataOperationImplV10 extends MetadataTemplateOperationImplV10
        implements BoxFileMetadataOperationExV10 {

    public FileMetadataOperationImplV10(BoxClient v10Client) {
        super(v10Client);
    }

    /**
     * ファイルのメタデータを削除します.
     */
    @Override
    public void deleteMetadataExById(String fileId) throws BoxSDKError {
        try {
            // The file-ID-only form passes no template key or scope; the helper supplies whatever
            // it uses in their place.
            this.getFileMetadataOps().deleteMetadataExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * Overload with an explicit template key and scope. All three strings go to the helper
     * unchanged.
     */
    @Override
    public void deleteMetadataExById(String fileId, String templateKey, String scope) throws BoxSDKError {
        try {
            this.getFileMetadataOps().deleteMetadataExById(fileId, templateKey, scope);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルのメタデータを取得します.
     */
    @Override
    public MetadataFull getMetadataExById(String fileId) throws BoxSDKError {
        try {
            return this.getFileMetadataOps().getMetadataExById(fileId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * Returns whatever MetadataFull the helper yields for the given template key and scope.
     */
    @Override
    public MetadataFull getMetadataExById(String fileId, String templateKey, String scope) throws BoxSDKError {
        try {
            return this.getFileMetadataOps().getMetadataExById(fileId, templateKey, scope);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * ファイルメタデータを設定します.
     */
    @Override
    public MetadataFull setMetadataExById(String fileId, MetadataFull metadata) throws BoxSDKError {
        try {
            // The metadata object is forwarded as it is, and the MetadataFull returned comes from
            // the helper, not from the argument.
            return this.getFileMetadataOps().setMetadataExById(fileId, metadata);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }

    /**
     * Same as the two-argument setter, but with the template key and scope chosen by the caller
     * instead of by the helper.
     */
    @Override
    public MetadataFull setMetadataExById(String fileId, String templateKey, String scope,
                                          MetadataFull metadata) throws BoxSDKError {
        try {
            return this.getFileMetadataOps().setMetadataExById(fileId, templateKey, scope, metadata);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw wrapException(e);
        }
    }
}
