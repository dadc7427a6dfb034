/*
 * Declares reading, writing and deleting metadata on a file by id, each in two overloads: one with
 * only the file id and one that names a scope and template. Failures are declared as the SDK's
 * unchecked BoxAPIException.
 */
package org.example.box.ex.v4.client.operation;

import com.box.sdk.BoxAPIException;
import com.box.sdk.Metadata;

public interface BoxFileMetadataOperationEx {
    void deleteMetadataExById(String fileId) throws BoxAPIException;
    
    void deleteMetadataExById(String fileId, String scope, String template) throws BoxAPIException;
    
    Metadata getMetadataExById(String fileId) throws BoxAPIException;
    
    Metadata getMetadataExById(String fileId, String scope, String template) throws BoxAPIException;
    
    /**
     * The Metadata argument carries the values to store, and the stored Metadata is returned.
     */
    Metadata setMetadataExById(String fileId, Metadata metadata) throws BoxAPIException;
    
    Metadata setMetadataExById(String fileId, String scope, String template, Metadata metadata) throws BoxAPIException;
}
