package org.example.box.ex.v10.client.impl.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v10.client.util.ItemFinderV10;
import org.example.box.v10.sdkgen.box.errors.BoxAPIError;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.managers.foldermetadata.CreateFolderMetadataByIdScope;
import org.example.box.v10.sdkgen.managers.foldermetadata.DeleteFolderMetadataByIdScope;
import org.example.box.v10.sdkgen.managers.foldermetadata.GetFolderMetadataByIdScope;
import org.example.box.v10.sdkgen.managers.foldermetadata.UpdateFolderMetadataByIdRequestBody;
import org.example.box.v10.sdkgen.managers.foldermetadata.UpdateFolderMetadataByIdRequestBodyOpField;
import org.example.box.v10.sdkgen.managers.foldermetadata.UpdateFolderMetadataByIdScope;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * Helper for folder-level metadata operations using V10 SDK
 */
public class FolderMetadataOperationHelperV10 {

    /**
     * Each SDK call obtains its client from the finder per call. BoxSDKError is translated by
     * errorHandler.handleV10 using the public method name and the folder id, and the returned
     * exception is thrown.
     */
    private final ItemFinderV10 itemFinder;
    private final ErrorHandler errorHandler;

    public FolderMetadataOperationHelperV10(ItemFinderV10 itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * Delete the global "properties" metadata from a folder
     * @param folderId The unique identifier of the folder
     * @throws BoxSDKException when a problem occurs deleting the folder metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void deleteMetadataExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        // The single-argument overloads fix the template to "properties" and the scope to
        // "global". The get and set overloads below use the same pair.
        deleteMetadataExById(folderId, "properties", "global");
    }

    /**
     * Delete metadata from a folder using scope and template key
     * @param folderId The unique identifier of the folder
     * @param templateKey The name of the metadata template
     * @param scope The scope of the metadata template
     * @throws BoxSDKException when a problem occurs deleting the folder metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void deleteMetadataExById(String folderId, String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // A scope string that is not "global" in any letter case, null included, resolves to
            // ENTERPRISE.
            DeleteFolderMetadataByIdScope scopeEnum = convertToDeleteScope(scope);
            itemFinder.getV10Client().folderMetadata.deleteFolderMetadataById(folderId, scopeEnum, templateKey);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("deleteMetadataExById", folderId, e);
        }
    }

    /**
     * Get the global "properties" metadata of a folder
     * @param folderId The unique identifier of the folder
     * @return Metadata stored for the global scope
     * @throws BoxSDKException when a problem occurs fetching metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public MetadataFull getMetadataExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        return getMetadataExById(folderId, "properties", "global");
    }

    /**
     * Get metadata of a folder using scope and template key
     * @param folderId The unique identifier of the folder
     * @param templateKey The name of the metadata template
     * @param scope The scope of the metadata template
     * @return Metadata stored for the given scope
     * @throws BoxSDKException when a problem occurs fetching metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public MetadataFull getMetadataExById(String folderId, String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {
        try {
            GetFolderMetadataByIdScope scopeEnum = convertToGetScope(scope);
            return itemFinder.getV10Client().folderMetadata.getFolderMetadataById(folderId, scopeEnum, templateKey);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getMetadataExById", folderId, e);
        }
    }

    /**
     * Set the global "properties" metadata of a folder.
     * If the metadata already exists, it will be updated.
     * @param folderId The unique identifier of the folder
     * @param metadata The metadata to add to the folder
     * @return Metadata stored for the global scope
     * @throws BoxSDKException when a problem occurs setting metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public MetadataFull setMetadataExById(String folderId, MetadataFull metadata)
            throws BoxSDKException, BoxConfigurationException {
        return setMetadataExById(folderId, "properties", "global", metadata);
    }

    /**
     * Set metadata of a folder using scope and template key.
     * If the metadata already exists, it will be updated.
     * @param folderId The unique identifier of the folder
     * @param templateKey The name of the metadata template
     * @param scope The scope of the metadata template
     * @param metadata The metadata to add to the folder
     * @return Metadata stored for the given scope
     * @throws BoxSDKException when a problem occurs setting metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public MetadataFull setMetadataExById(String folderId, String templateKey, String scope, MetadataFull metadata)
            throws BoxSDKException, BoxConfigurationException {
        // Errors from the update branch (conversion, diff, update call) are caught here and
        // reported under "setMetadataExById".
        try {
            // First try to create new metadata
            try {
                CreateFolderMetadataByIdScope createScope = convertToCreateScope(scope);
                // Missing extra data is sent as an empty map, creating an instance with no fields
                // set.
                Map<String, Object> metadataMap = metadata.getExtraData() != null ? metadata.getExtraData() : Collections.emptyMap();
                // Only a conflict from create (HTTP 409, metadata already exists) leads to the
                // update attempt. Any other create error is reported to the caller as is.
                return itemFinder.getV10Client().folderMetadata.createFolderMetadataById(folderId, createScope, templateKey, metadataMap);
            } catch (BoxSDKError e) {
                if (!(e instanceof BoxAPIError) || ((BoxAPIError) e).getResponseInfo().getStatusCode() != 409) {
                    throw e;
                }
                // If creation fails because the metadata already exists, try to update it
                UpdateFolderMetadataByIdScope updateScope = convertToUpdateScope(scope);

                // Get existing metadata to determine what needs to be added, replaced, or removed
                MetadataFull existingMetadata = getMetadataExById(folderId, templateKey, scope);

                // Create a list of operations to apply
                List<UpdateFolderMetadataByIdRequestBody> operations = new ArrayList<>();

                // Compare existing and new metadata to determine operations
                Map<String, Object> newMetadataMap = metadata.getExtraData() != null ? metadata.getExtraData() : Collections.emptyMap();
                // A null stored map counts as empty, which turns every incoming key into an ADD.
                Map<String, Object> existingMetadataMap = existingMetadata.getExtraData() != null ? existingMetadata.getExtraData() : Collections.emptyMap();


                // For each key in the new metadata
                for (Map.Entry<String, Object> entry : newMetadataMap.entrySet()) {
                    // The path is just "/" followed by the key. For example, key "owner" becomes
                    // "/owner".
                    String path = "/" + entry.getKey();
                    Object value = entry.getValue();

                    // The test is on key presence only. A stored key with a null value, or with
                    // the same value, still gets REPLACE.
                    if (existingMetadataMap.containsKey(entry.getKey())) {
                        // Key exists in old metadata - use replace
                        operations.add(createMetadataOperation(
                                UpdateFolderMetadataByIdRequestBodyOpField.REPLACE,
                                path,
                                value));
                    } else {
                        // Key doesn't exist in old metadata - use add
                        operations.add(createMetadataOperation(
                                UpdateFolderMetadataByIdRequestBodyOpField.ADD,
                                path,
                                value));
                    }
                }

                // For each key in old metadata that's not in the new metadata - use remove
                for (String existingKey : existingMetadataMap.keySet()) {
                    // Removals come after all additions and replacements. For example, stored {x,
                    // y} and new {y, z} give: replace /y, add /z, remove /x. An empty new map
                    // removes every stored key.
                    if (!newMetadataMap.containsKey(existingKey)) {
                        String path = "/" + existingKey;
                        UpdateFolderMetadataByIdRequestBody operation = new UpdateFolderMetadataByIdRequestBody.Builder()
                                .op(UpdateFolderMetadataByIdRequestBodyOpField.REMOVE)
                                .path(path)
                                .build();
                        operations.add(operation);
                    }
                }

                // When neither map has keys, the update is called with an empty operation list.
                return itemFinder.getV10Client().folderMetadata.updateFolderMetadataById(folderId, updateScope, templateKey, operations);
            }
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("setMetadataExById", folderId, e);
        }
    }

    /**
     * Helper method to convert scope string to CreateFolderMetadataByIdScope enum
     */
    private CreateFolderMetadataByIdScope convertToCreateScope(String scope) {
        // All four convert helpers map only "global" (any case) to GLOBAL and everything else to
        // ENTERPRISE. Changing one alone would make create, get, update and delete address
        // different instances.
        if ("global".equalsIgnoreCase(scope)) {
            return CreateFolderMetadataByIdScope.GLOBAL;
        } else {
            return CreateFolderMetadataByIdScope.ENTERPRISE;
        }
    }

    /**
     * Helper method to convert scope string to DeleteFolderMetadataByIdScope enum
     */
    private DeleteFolderMetadataByIdScope convertToDeleteScope(String scope) {
        if ("global".equalsIgnoreCase(scope)) {
            return DeleteFolderMetadataByIdScope.GLOBAL;
        } else {
            return DeleteFolderMetadataByIdScope.ENTERPRISE;
        }
    }

    /**
     * Helper method to convert scope string to GetFolderMetadataByIdScope enum
     */
    private GetFolderMetadataByIdScope convertToGetScope(String scope) {
        if ("global".equalsIgnoreCase(scope)) {
            return GetFolderMetadataByIdScope.GLOBAL;
        } else {
            return GetFolderMetadataByIdScope.ENTERPRISE;
        }
    }

    /**
     * Helper method to convert scope string to UpdateFolderMetadataByIdScope enum
     */
    private UpdateFolderMetadataByIdScope convertToUpdateScope(String scope) {
        if ("global".equalsIgnoreCase(scope)) {
            return UpdateFolderMetadataByIdScope.GLOBAL;
        } else {
            return UpdateFolderMetadataByIdScope.ENTERPRISE;
        }
    }

    /**
     * Helper method to create metadata operations for Box API
     */
    private UpdateFolderMetadataByIdRequestBody createMetadataOperation(UpdateFolderMetadataByIdRequestBodyOpField op, String path, Object value) {
        // The builder overload is chosen from the runtime type. Integer becomes long and Float
        // becomes double, so 2.5f is sent as 2.5 and 0.1f as 0.10000000149011612. Unlisted types
        // use toString, and a null value here is sent as an empty string.
        UpdateFolderMetadataByIdRequestBody.Builder builder = new UpdateFolderMetadataByIdRequestBody.Builder()
                .op(op)
                .path(path);

        // Set the appropriate value type based on the object type
        if (value instanceof String) {
            builder.value((String) value);
        } else if (value instanceof Long) {
            builder.value(((Long) value).longValue());
        } else if (value instanceof Integer) {
            builder.value(((Integer) value).longValue());
        } else if (value instanceof Double) {
            builder.value(((Double) value).doubleValue());
        } else if (value instanceof Float) {
            builder.value(((Float) value).doubleValue());
        } else if (value instanceof List) {
            // multiselect のテンプレートでは 複数の選択値が含まれるため List<String> で表現していることに注意。
            @SuppressWarnings("unchecked")
            List<String> listValue = (List<String>) value;
            // This is an unchecked cast with no element check. Non-String elements reach the
            // builder unchanged.
            builder.value(listValue);
        } else {
            // For other types, convert to string
            builder.value(value != null ? value.toString() : "");
        }

        return builder.build();
    }
}
