/*
 * Declares collaboration operations that create, delete and list collaborations by file, folder or
 * collaboration id. Results are Box SDK collaboration info objects, and failures are declared as
 * the SDK's unchecked BoxAPIException.
 */
package org.example.box.ex.v4.client.operation;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxCollaboration;

public interface BoxCollaborationOperationEx {
    /**
     * role is a plain string, and canViewPath and notify are boxed Booleans, so callers can pass
     * null for them.
     */
    BoxCollaboration.Info createCollaborationOnFileExById(String fileId, String collaboratorId, String role, Boolean canViewPath, Boolean notify) throws BoxAPIException;
    
    BoxCollaboration.Info createCollaborationOnFolderExById(String folderId, String collaboratorId, String role, Boolean canViewPath, Boolean notify) throws BoxAPIException;
    
    void deleteCollaborationExById(String collaborationId) throws BoxAPIException;
    
    Iterable<BoxCollaboration.Info> listCollaborationsOnFileExById(String fileId) throws BoxAPIException;
    
    Iterable<BoxCollaboration.Info> listCollaborationsOnFolderExById(String folderId) throws BoxAPIException;
}
