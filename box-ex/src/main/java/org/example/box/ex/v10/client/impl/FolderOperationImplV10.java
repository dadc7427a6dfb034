/*
 * Exposes folder and folder-metadata operations of the V10 client by forwarding each call to one
 * of two delegates inherited from the parent class: getFolderOps() for folder actions and
 * getFolderMetadataOps() for metadata actions. Every method follows one pattern. It passes the
 * arguments through unchanged and returns the delegate's result. A BoxConfigurationException or
 * BoxSDKException is handed to wrapException, and whatever that returns is thrown, so callers only
 * deal with the BoxSDKError declared by the interfaces. The class is abstract and sits in an
 * inheritance chain, and the BoxClient given to the constructor goes straight up to the parent.
 */
package org.example.box.ex.v10.client.impl;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v10.client.operation.BoxFolderMetadataOperationExV10;
import org.example.box.ex.v10.client.operation.BoxFolderOperationExV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;
import org.example.box.v10.sdkgen.schemas.items.Items;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * V10 SDK専用のフォルダ操作実装クラス。
 */
public abstract class FolderOperationImplV10 extends FileOperationImplV10 implements BoxFolderOperationExV10,
        BoxFolderMetadataOperationExV10 {

    /**
     * No field keeps the client here; it is handed to the parent, and the delegates are reached
     * only through the inherited getFolderOps() and getFolderMetadataOps().
     */
    public FolderOperationImplV10(BoxClient v10Client) {
        super(v10Client);
    }

    /**
     * Arguments reach the delegate in the same order and unchanged, so newFolderName is passed
     * exactly as the caller gave it, including null.
     */
    @Override
    public FolderFull copyFolderExById(String folderId, String newParentFolderId, String newFolderName)
            throws BoxSDKError {
        try {
            return getFolderOps().copyFolderExById(folderId, newParentFolderId, newFolderName);
        } catch (BoxConfigurationException | BoxSDKException e) {
            // Only these two checked exception types are translated; any unchecked exception
            // thrown by the delegate propagates to the caller unchanged.
            throw this.wrapException(e);
        }
    }

    @Override
    public FolderFull createFolderExById(String parentFolderId, String folderName) throws BoxSDKError {
        try {
            return getFolderOps().createFolderExById(parentFolderId, folderName);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * Link settings use the SDK's update-folder shared-link field type, so callers build them with
     * that SDK builder, and the result comes back as the folder's FolderFull.
     */
    @Override
    public FolderFull createFolderSharedLinkExById(String folderId,
            UpdateFolderByIdRequestBodySharedLinkField sharedLinkSettings) throws BoxSDKError {
        try {
            return getFolderOps().createFolderSharedLinkExById(folderId, sharedLinkSettings);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * The recursive flag is forwarded untouched, so whether a folder with contents can be removed
     * is decided entirely below this layer.
     */
    @Override
    public void deleteFolderExById(String folderId, boolean recursive) throws BoxSDKError {
        try {
            getFolderOps().deleteFolderExById(folderId, recursive);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * This overload passes only the folder ID and leaves the choice of template to the delegate's
     * single-argument deleteMetadataExById; the overload below names the template explicitly.
     */
    @Override
    public void deleteFolderMetadataExById(String folderId) throws BoxSDKError {
        try {
            getFolderMetadataOps().deleteMetadataExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * Argument order is templateKey then scope, both here and in the delegate call;
     * updateMetadataTemplate in the template operations takes scope first.
     */
    @Override
    public void deleteFolderMetadataExById(String folderId, String templateKey, String scope) throws BoxSDKError {
        try {
            getFolderMetadataOps().deleteMetadataExById(folderId, templateKey, scope);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public void deleteFolderSharedLinkExById(String folderId) throws BoxSDKError {
        try {
            getFolderOps().deleteFolderSharedLinkExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public FolderFull getFolderExById(String folderId) throws BoxSDKError {
        try {
            return getFolderOps().getFolderExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * getFolderExById and getFolderInfoExById call two separate delegate methods; any difference
     * between the FolderFull values they return comes from the delegate, not from this class.
     */
    @Override
    public FolderFull getFolderInfoExById(String folderId) throws BoxSDKError {
        try {
            return getFolderOps().getFolderInfoExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public MetadataFull getFolderMetadataExById(String folderId) throws BoxSDKError {
        try {
            return getFolderMetadataOps().getMetadataExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public MetadataFull getFolderMetadataExById(String folderId, String templateKey, String scope) throws BoxSDKError {
        try {
            return getFolderMetadataOps().getMetadataExById(folderId, templateKey, scope);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * Shared-link state is read through the folder's FolderFull rather than through a separate
     * link type.
     */
    @Override
    public FolderFull getFolderSharedLinkExById(String folderId) throws BoxSDKError {
        try {
            return getFolderOps().getFolderSharedLinkExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * The Items value is returned as the delegate produced it; this layer adds no paging or
     * filtering.
     */
    @Override
    public Items listFolderChildrenExById(String folderId) throws BoxSDKError {
        try {
            return getFolderOps().listFolderChildrenExById(folderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public FolderFull moveFolderExById(String folderId, String newParentFolderId) throws BoxSDKError {
        try {
            return getFolderOps().moveFolderExById(folderId, newParentFolderId);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public FolderFull renameFolderExById(String folderId, String newName) throws BoxSDKError {
        try {
            return getFolderOps().renameFolderExById(folderId, newName);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * The caller's MetadataFull is forwarded as is; the value returned is the delegate's result,
     * not the argument.
     */
    @Override
    public MetadataFull setFolderMetadataExById(String folderId, MetadataFull metadata) throws BoxSDKError {
        try {
            return getFolderMetadataOps().setMetadataExById(folderId, metadata);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * Same as the two-argument variant but with the template named explicitly, in the order
     * folderId, templateKey, scope, metadata.
     */
    @Override
    public MetadataFull setFolderMetadataExById(String folderId, String templateKey, String scope,
            MetadataFull metadata) throws BoxSDKError {
        try {
            return getFolderMetadataOps().setMetadataExById(folderId, templateKey, scope, metadata);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public FolderFull updateFolderDescriptionExById(String folderId, String description) throws BoxSDKError {
        try {
            return getFolderOps().updateFolderDescriptionExById(folderId, description);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }
}
