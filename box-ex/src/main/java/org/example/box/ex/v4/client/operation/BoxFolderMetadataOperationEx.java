/*
 * Declares reading, writing and deleting metadata on a folder by id, mirroring the file metadata
 * contract. Each operation has an overload with only the folder id and one that also names a scope
 * and template. Failures are declared as BoxAPIException.
 */
package org.example.box.ex.v4.client.operation;

import com.box.sdk.BoxAPIException;
import com.box.sdk.Metadata;

public interface BoxFolderMetadataOperationEx {
    void deleteFolderMetadataExById(String folderId) throws BoxAPIException;
    
    void deleteFolderMetadataExById(String folderId, String scope, String template) throws BoxAPIException;
    
    Metadata getFolderMetadataExById(String folderId) throws BoxAPIException;
    
    Metadata getFolderMetadataExById(String folderId, String scope, String template) throws BoxAPIException;
    
    /**
     * The given Metadata is written to the folder and the resulting Metadata is returned.
     */
    Metadata setFolderMetadataExById(String folderId, Metadata metadata) throws BoxAPIException;
    
    Metadata setFolderMetadataExById(String folderId, String scope, String template, Metadata metadata) throws BoxAPIException;
}
