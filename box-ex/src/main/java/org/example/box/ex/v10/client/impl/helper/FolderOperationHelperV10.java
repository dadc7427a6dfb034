package org.example.box.ex.v10.client.impl.helper;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v10.client.util.ItemFinderV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.managers.folders.CopyFolderRequestBody;
import org.example.box.v10.sdkgen.managers.folders.CopyFolderRequestBodyParentField;
import org.example.box.v10.sdkgen.managers.folders.CreateFolderRequestBody;
import org.example.box.v10.sdkgen.managers.folders.CreateFolderRequestBodyParentField;
import org.example.box.v10.sdkgen.managers.folders.DeleteFolderByIdQueryParams;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBody;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodyParentField;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.managers.sharedlinksfolders.RemoveSharedLinkFromFolderQueryParams;
import org.example.box.v10.sdkgen.managers.sharedlinksfolders.RemoveSharedLinkFromFolderRequestBody;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;
import org.example.box.v10.sdkgen.schemas.items.Items;

/**
 * Helper for folder operations using V10 SDK
 */
public class FolderOperationHelperV10 {

    /**
     * Every operation gets its client from the finder at call time. BoxSDKError is converted by
     * errorHandler.handleV10 with the method name and an identifier, and the returned exception is
     * thrown.
     */
    private final ItemFinderV10 itemFinder;
    private final ErrorHandler errorHandler;

    public FolderOperationHelperV10(ItemFinderV10 itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * Copy a folder to a different parent folder
     * @param folderId The unique identifier of the folder to copy
     * @param newParentFolderId The unique identifier of the new parent folder
     * @param newFolderName The name of the copied folder
     * @return The new folder's information
     * @throws BoxSDKException when a problem occurs while copying the folder
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull copyFolderExById(String folderId, String newParentFolderId, String newFolderName)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // The parent field holds the destination folder id. The copied folder's own id is the
            // path argument to copyFolder.
            CopyFolderRequestBodyParentField parent = new CopyFolderRequestBodyParentField(newParentFolderId);
            // The name is optional on the builder. The value given here, null included, is passed
            // through as the copy's name.
            CopyFolderRequestBody requestBody = new CopyFolderRequestBody.Builder(parent)
                    .name(newFolderName)
                    .build();
            return itemFinder.getV10Client().folders.copyFolder(folderId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("copyFolderExById", folderId, e);
        }
    }

    /**
     * Create a new folder inside another folder
     * @param parentFolderId The unique identifier for the new folder's parent
     * @param folderName The name of the new folder
     * @return The new folder's information
     * @throws BoxSDKException when a problem occurs while creating the folder
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull createFolderExById(String parentFolderId, String folderName)
            throws BoxSDKException, BoxConfigurationException {
        try {
            CreateFolderRequestBodyParentField parent = new CreateFolderRequestBodyParentField(parentFolderId);
            CreateFolderRequestBody requestBody = new CreateFolderRequestBody.Builder(folderName, parent).build();
            // The name and parent are both required constructor arguments of the request body, so
            // a folder cannot be created without them.
            return itemFinder.getV10Client().folders.createFolder(requestBody);
        } catch (BoxSDKError e) {
            // The folder name is reported instead of an id, because the new folder has no id until
            // creation succeeds.
            throw errorHandler.handleV10("createFolderExById", folderName, e);
        }
    }

    /**
     * Creates a shared link for a folder.
     * @param folderId The unique identifier of the folder
     * @param sharedLinkSettings The sharedLink settings of the folder
     * @return Information about the folder with the shared link
     * @throws BoxSDKException when a problem occurs while creating the shared link
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull createFolderSharedLinkExById(String folderId, UpdateFolderByIdRequestBodySharedLinkField sharedLinkSettings)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // A shared link is created by updating the folder with only the sharedLink field set.
            // The settings object is forwarded unchanged.
            UpdateFolderByIdRequestBody requestBody = new UpdateFolderByIdRequestBody.Builder()
                    .sharedLink(sharedLinkSettings)
                    .build();
            return itemFinder.getV10Client().folders.updateFolderById(folderId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("createFolderSharedLinkExById", folderId, e);
        }
    }

    /**
     * Delete a folder
     * @param folderId The unique identifier of the folder
     * @param recursive To delete the folder with its content as well
     * @throws BoxSDKException when a problem occurs deleting the folder
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void deleteFolderExById(String folderId, boolean recursive)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // When recursive is false, only an empty folder is deleted. For a non-empty folder the
            // Box API returns an error, which arrives here as BoxSDKError.
            DeleteFolderByIdQueryParams queryParams = new DeleteFolderByIdQueryParams.Builder()
                    .recursive(recursive)
                    .build();
            itemFinder.getV10Client().folders.deleteFolderById(folderId, queryParams);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("deleteFolderExById", folderId, e);
        }
    }

    /**
     * Delete the shared link for the associated folder
     * @param folderId The unique identifier of the folder
     * @return The updated folder's information
     * @throws BoxSDKException when a problem occurs while removing the shared link
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull deleteFolderSharedLinkExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // This uses the same update endpoint as createFolderSharedLinkExById, with the shared
            // link set to null. The SDK's folder update body leaves a null link out of the request,
            // so the SDK's own call for removing a folder's shared link sends it.
            RemoveSharedLinkFromFolderRequestBody requestBody = new RemoveSharedLinkFromFolderRequestBody.Builder()
                    .sharedLink(null)
                    .build();
            return itemFinder.getV10Client().sharedLinksFolders.removeSharedLinkFromFolder(folderId, requestBody,
                    new RemoveSharedLinkFromFolderQueryParams("shared_link"));
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("deleteFolderSharedLinkExById", folderId, e);
        }
    }

    /**
     * Get all information about a folder given its id
     * @param folderId The unique identifier of the folder
     * @return Specific information about the folder
     * @throws BoxSDKException when a problem occurs when fetching the folder information
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull getFolderExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // This makes the same call as getFolderInfoExById and getFolderSharedLinkExById. The
            // three differ only in the name passed to the error handler.
            return itemFinder.getV10Client().folders.getFolderById(folderId);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getFolderExById", folderId, e);
        }
    }

    /**
     * Get a folder's information
     * @param folderId The unique identifier of the folder
     * @return Specific information about the folder
     * @throws BoxSDKException when a problem occurs when fetching the folder information
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull getFolderInfoExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            return itemFinder.getV10Client().folders.getFolderById(folderId);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getFolderInfoExById", folderId, e);
        }
    }

    /**
     * Get the shared link for a folder
     * @param folderId The unique identifier of the folder
     * @return Information about the folder with the shared link
     * @throws BoxSDKException when a problem occurs when fetching the folder shared link
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull getFolderSharedLinkExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // In V10 SDK, shared link information is part of the folder object
            return itemFinder.getV10Client().folders.getFolderById(folderId);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getFolderSharedLinkExById", folderId, e);
        }
    }

    /**
     * List the children of a folder
     * @param folderId The unique identifier of the folder
     * @return List of the folder's direct children
     * @throws BoxSDKException when a problem occurs when listing the children of the folder
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public Items listFolderChildrenExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // No query parameters are passed, so the result is the single page of children the
            // service returns by default.
            return itemFinder.getV10Client().folders.getFolderItems(folderId);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("listFolderChildrenExById", folderId, e);
        }
    }

    /**
     * Move a folder to a different location
     * @param folderId The unique identifier of the folder
     * @param newParentFolderId The destination folder to move this folder to
     * @return The updated folder's information
     * @throws BoxSDKException when a problem occurs when moving the folder
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull moveFolderExById(String folderId, String newParentFolderId)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // A move is an update whose body carries only the new parent id.
            UpdateFolderByIdRequestBodyParentField parent = new UpdateFolderByIdRequestBodyParentField.Builder()
                    .id(newParentFolderId)
                    .build();
            UpdateFolderByIdRequestBody requestBody = new UpdateFolderByIdRequestBody.Builder()
                    .parent(parent)
                    .build();
            return itemFinder.getV10Client().folders.updateFolderById(folderId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("moveFolderExById", folderId, e);
        }
    }

    /**
     * Change the name of a folder
     * @param folderId The unique identifier of the folder
     * @param newName The new name of the folder
     * @return The updated folder's information
     * @throws BoxSDKException when a problem occurs when updating the folder's name
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull renameFolderExById(String folderId, String newName)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // Only the name is set in the request body. A clash with a sibling's name is reported
            // by the service as BoxSDKError.
            UpdateFolderByIdRequestBody requestBody = new UpdateFolderByIdRequestBody.Builder()
                    .name(newName)
                    .build();
            return itemFinder.getV10Client().folders.updateFolderById(folderId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("renameFolderExById", folderId, e);
        }
    }

    /**
     * Change the description of a folder
     * @param folderId The unique identifier of the folder
     * @param description The new description of the folder
     * @return The updated folder's information
     * @throws BoxSDKException when a problem occurs when updating the folder's description
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public FolderFull updateFolderDescriptionExById(String folderId, String description)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // Only the description is set in the request body.
            UpdateFolderByIdRequestBody requestBody = new UpdateFolderByIdRequestBody.Builder()
                    .description(description)
                    .build();
            return itemFinder.getV10Client().folders.updateFolderById(folderId, requestBody);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("updateFolderDescriptionExById", folderId, e);
        }
    }
}
