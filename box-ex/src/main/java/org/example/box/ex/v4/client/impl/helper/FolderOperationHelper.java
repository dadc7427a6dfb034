/*
 * Runs Box folder operations by folder id through the Box Java SDK. Every method takes the API
 * connection from itemFinder.getAPI(), wraps the id in a BoxFolder handle and makes one SDK call
 * (rename and description updates make three requests). Any BoxAPIException is passed to
 * errorHandler.handle with the operation name and one identifying value, and the exception it
 * returns is thrown. The two final collaborators set in the constructor are the only state, and no
 * call order is required between methods.
 */
package org.example.box.ex.v4.client.impl.helper;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;
import com.box.sdk.BoxSharedLink;
import com.box.sdk.sharedlink.BoxSharedLinkRequest;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v4.client.util.ItemFinder;

public class FolderOperationHelper {
    /**
     * Source of the BoxAPIConnection; getAPI() is called inside every operation rather than cached
     * in a field.
     */
    private final ItemFinder itemFinder;
    private final ErrorHandler errorHandler;
    
    public FolderOperationHelper(ItemFinder itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }
    
    public BoxFolder.Info copyFolderExById(String folderId, String newParentFolderId, String newFolderName) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            BoxFolder newParent = new BoxFolder(itemFinder.getAPI(), newParentFolderId);
            // Copies the source folder into newParent under newFolderName and returns the info of
            // the new copy; the error context is the source folderId, not the destination.
            return folder.copy(newParent, newFolderName);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("copyFolderExById", folderId, e);
        }
    }
    
    public BoxFolder.Info createFolderExById(String parentFolderId, String folderName) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder parentFolder = new BoxFolder(itemFinder.getAPI(), parentFolderId);
            return parentFolder.createFolder(folderName);
        } catch (BoxAPIException e) {
            // The error context here is the requested folderName, because the new folder has no id
            // until the call succeeds.
            throw errorHandler.handle("createFolderExById", folderName, e);
        }
    }
    
    public BoxSharedLink createFolderSharedLinkExById(String folderId, BoxSharedLinkRequest sharedLinkRequest) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            // The request object carries the link settings as given; no defaults are filled in
            // here.
            return folder.createSharedLink(sharedLinkRequest);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("createFolderSharedLinkExById", folderId, e);
        }
    }
    
    public void deleteFolderExById(String folderId, boolean recursive) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            // With recursive false the Box API refuses a folder that still has content, and that
            // refusal reaches the catch below as a BoxAPIException.
            folder.delete(recursive);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("deleteFolderExById", folderId, e);
        }
    }
    
    public void deleteFolderSharedLinkExById(String folderId) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            // The shared link is cleared on a new, empty info and takes effect once updateInfo
            // sends it. On fetched info the SDK would send the fetched link back with it.
            BoxFolder.Info info = folder.new Info();
            info.removeSharedLink();
            folder.updateInfo(info);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("deleteFolderSharedLinkExById", folderId, e);
        }
    }
    
    public BoxFolder getFolderExById(String folderId) throws BoxSDKException, BoxConfigurationException {
        try {
            // Building a BoxFolder sends no request, so an unknown id is not detected here; it
            // fails only when the returned handle is first used.
            return new BoxFolder(itemFinder.getAPI(), folderId);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getFolderExById", folderId, e);
        }
    }
    
    public BoxFolder.Info getFolderInfoExById(String folderId) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            return folder.getInfo();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getFolderInfoExById", folderId, e);
        }
    }
    
    public BoxSharedLink getFolderSharedLinkExById(String folderId) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            BoxFolder.Info info = folder.getInfo();
            // getInfo() fetches the folder and the shared link is read from that response; a
            // folder with no shared link yields null rather than an exception.
            return info.getSharedLink();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getFolderSharedLinkExById", folderId, e);
        }
    }
    
    public Iterable<BoxItem.Info> listFolderChildrenExById(String folderId) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            // The returned iterable fetches pages as the caller iterates, after this method has
            // returned, so errors on those later page requests occur outside this try block.
            return folder.getChildren();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("listFolderChildrenExById", folderId, e);
        }
    }
    
    public BoxFolder.Info moveFolderExById(String folderId, String newParentFolderId) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            BoxFolder newParent = new BoxFolder(itemFinder.getAPI(), newParentFolderId);
            BoxItem.Info movedItemInfo = folder.move(newParent);
            // move is declared on BoxItem and returns BoxItem.Info; the cast relies on the SDK
            // returning folder info when the moved item is a folder.
            return (BoxFolder.Info) movedItemInfo;
        } catch (BoxAPIException e) {
            throw errorHandler.handle("moveFolderExById", folderId, e);
        }
    }
    
    public BoxFolder.Info renameFolderExById(String folderId, String newName) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            // Fetches current info, changes only the name and sends it with updateInfo, then
            // fetches again so the returned info shows the server state after the rename.
            BoxFolder.Info info = folder.getInfo();
            info.setName(newName);
            folder.updateInfo(info);
            return folder.getInfo();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("renameFolderExById", folderId, e);
        }
    }
    
    public BoxFolder.Info updateFolderDescriptionExById(String folderId, String description) throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder = new BoxFolder(itemFinder.getAPI(), folderId);
            BoxFolder.Info info = folder.getInfo();
            // Same fetch, modify, update, refetch sequence as renameFolderExById, with the
            // description as the only changed field.
            info.setDescription(description);
            folder.updateInfo(info);
            return folder.getInfo();
        } catch (BoxAPIException e) {
            throw errorHandler.handle("updateFolderDescriptionExById", folderId, e);
        }
    }
}
