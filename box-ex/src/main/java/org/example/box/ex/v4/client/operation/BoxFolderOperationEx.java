/*
 * Declares folder operations by id: copy, create, delete, get, list children, move, rename, update
 * description and shared-link handling. The method names and signatures match
 * FolderOperationHelper, but this contract declares the SDK's BoxAPIException where the helper
 * declares BoxSDKException and BoxConfigurationException.
 */
package org.example.box.ex.v4.client.operation;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;
import com.box.sdk.BoxSharedLink;
import com.box.sdk.sharedlink.BoxSharedLinkRequest;

public interface BoxFolderOperationEx {
    BoxFolder.Info copyFolderExById(String sourceFolderId, String destinationFolderId, String newFolderName) throws BoxAPIException;
    
    BoxFolder.Info createFolderExById(String parentFolderId, String folderName) throws BoxAPIException;
    
    /**
     * recursive decides whether a folder that still has content may be deleted.
     */
    void deleteFolderExById(String folderId, boolean recursive) throws BoxAPIException;
    
    BoxFolder getFolderExById(String folderId) throws BoxAPIException;
    
    BoxFolder.Info getFolderInfoExById(String folderId) throws BoxAPIException;
    
    /**
     * The children are returned as an Iterable of BoxItem.Info, so a listing can mix files and
     * folders.
     */
    Iterable<BoxItem.Info> listFolderChildrenExById(String folderId) throws BoxAPIException;
    
    BoxFolder.Info moveFolderExById(String folderId, String destinationFolderId) throws BoxAPIException;
    
    BoxFolder.Info renameFolderExById(String folderId, String newName) throws BoxAPIException;
    
    BoxFolder.Info updateFolderDescriptionExById(String folderId, String description) throws BoxAPIException;
    
    BoxSharedLink createFolderSharedLinkExById(String folderId, BoxSharedLinkRequest sharedLinkRequest) throws BoxAPIException;
    
    BoxSharedLink getFolderSharedLinkExById(String folderId) throws BoxAPIException;
    
    void deleteFolderSharedLinkExById(String folderId) throws BoxAPIException;
}
