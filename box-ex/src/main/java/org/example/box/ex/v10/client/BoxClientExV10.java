package org.example.box.ex.v10.client;

import com.box.sdk.BoxAPIConnection;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

import org.example.box.ex.v10.client.operation.BoxCollaborationOperationExV10;
import org.example.box.ex.v10.client.operation.BoxFileMetadataOperationExV10;
import org.example.box.ex.v10.client.operation.BoxFileOperationExV10;
import org.example.box.ex.v10.client.operation.BoxFolderMetadataOperationExV10;
import org.example.box.ex.v10.client.operation.BoxFolderOperationExV10;
import org.example.box.ex.v10.client.operation.BoxMetadataTemplateOperationExV10;
import org.example.box.ex.v10.client.operation.BoxSearchOperationExV10;

/**
 * Single client type that offers the file, folder, collaboration, search, file-metadata,
 * folder-metadata and metadata-template operations of the v10 layer through one object. It also
 * exposes the v4 BoxAPIConnection the client is paired with. BoxClientExFactoryV10 returns it,
 * built as an ExtendedBoxClientV10.
 */
public interface BoxClientExV10 
    extends BoxFileOperationExV10,
            BoxFolderOperationExV10,
            BoxCollaborationOperationExV10,
            BoxSearchOperationExV10,
            BoxFileMetadataOperationExV10,
            BoxFolderMetadataOperationExV10,
            BoxMetadataTemplateOperationExV10 {
    
    BoxAPIConnection getBoxAPIConnection() throws BoxConfigurationException;
    
}
