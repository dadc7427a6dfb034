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
import org.example.box.v10.sdkgen.managers.filemetadata.CreateFileMetadataByIdScope;
import org.example.box.v10.sdkgen.managers.filemetadata.DeleteFileMetadataByIdScope;
import org.example.box.v10.sdkgen.managers.filemetadata.GetFileMetadataByIdScope;
import org.example.box.v10.sdkgen.managers.filemetadata.UpdateFileMetadataByIdRequestBody;
import org.example.box.v10.sdkgen.managers.filemetadata.UpdateFileMetadataByIdRequestBodyOpField;
import org.example.box.v10.sdkgen.managers.filemetadata.UpdateFileMetadataByIdScope;
import org.example.box.v10.sdkgen.schemas.metadatafull.MetadataFull;

/**
 * Helper for file-level metadata operations using V10 SDK
 */
public class FileMetadataOperationHelperV10 {

    /**
     * The finder is asked for a client on every call rather than caching one here. Every
     * BoxSDKError is passed to errorHandler.handleV10 with the public method name and the file id,
     * and the exception it returns is what gets thrown.
     */
    private final ItemFinderV10 itemFinder;
    private final ErrorHandler errorHandler;

    public FileMetadataOperationHelperV10(ItemFinderV10 itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * Delete the global "properties" metadata from a file
     * @param fileId The unique identifier of the file
     * @throws BoxSDKException when a problem occurs deleting the file metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void deleteMetadataExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        // The no-template overloads all target the "properties" template in the "global" scope, so
        // these three stay consistent only while they share these two literals.
        deleteMetadataExById(fileId, "properties", "global");
    }

    /**
     * Delete metadata from a file using scope and template key
     * @param fileId The unique identifier of the file
     * @param templateKey The name of the metadata template
     * @param scope The scope of the metadata template
     * @throws BoxSDKException when a problem occurs deleting the file metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public void deleteMetadataExById(String fileId, String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {
        try {
            // Any scope other than "global" (case ignored), including null, is treated as
            // ENTERPRISE. A null scope does not throw because equalsIgnoreCase is called on the
            // literal.
            DeleteFileMetadataByIdScope scopeEnum = convertToDeleteScope(scope);
            itemFinder.getV10Client().fileMetadata.deleteFileMetadataById(fileId, scopeEnum, templateKey);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("deleteMetadataExById", fileId, e);
        }
    }

    /**
     * Get the global "properties" metadata of a file
     * @param fileId The unique identifier of the file
     * @return Metadata stored for the global scope
     * @throws BoxSDKException when a problem occurs fetching metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public MetadataFull getMetadataExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        return getMetadataExById(fileId, "properties", "global");
    }

    /**
     * Get metadata of a file using scope and template key
     * @param fileId The unique identifier of the file
     * @param templateKey The name of the metadata template
     * @param scope The scope of the metadata template
     * @return Metadata stored for the given scope
     * @throws BoxSDKException when a problem occurs fetching metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public MetadataFull getMetadataExById(String fileId, String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {
        try {
            GetFileMetadataByIdScope scopeEnum = convertToGetScope(scope);
            return itemFinder.getV10Client().fileMetadata.getFileMetadataById(fileId, scopeEnum, templateKey);
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("getMetadataExById", fileId, e);
        }
    }

    /**
     * Set the global "properties" metadata of a file.
     * If the metadata already exists, it will be updated.
     * @param fileId The unique identifier of the file
     * @param metadata The metadata to add to the file
     * @return Metadata stored for the global scope
     * @throws BoxSDKException when a problem occurs setting metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public MetadataFull setMetadataExById(String fileId, MetadataFull metadata)
            throws BoxSDKException, BoxConfigurationException {
        return setMetadataExById(fileId, "properties", "global", metadata);
    }

    /**
     * Set metadata of a file using scope and template key.
     * If the metadata already exists, it will be updated.
     * @param fileId The unique identifier of the file
     * @param templateKey The name of the metadata template
     * @param scope The scope of the metadata template
     * @param metadata The metadata to add to the file
     * @return Metadata stored for the given scope
     * @throws BoxSDKException when a problem occurs setting metadata
     * @throws BoxConfigurationException when the configuration is missing or invalid
     */
    public MetadataFull setMetadataExById(String fileId, String templateKey, String scope, MetadataFull metadata)
            throws BoxSDKException, BoxConfigurationException {
        // This outer catch covers the whole fallback path: scope conversion, the comparison and
        // the update call. Anything raised there is reported as "setMetadataExById", not as the
        // inner step's name.
        try {
            // First try to create new metadata
            try {
                CreateFileMetadataByIdScope createScope = convertToCreateScope(scope);
                // If the metadata carries no extra data, an empty map is sent, which creates an
                // instance with no template fields.
                Map<String, Object> metadataMap = metadata.getExtraData() != null ? metadata.getExtraData() : Collections.emptyMap();
                // Only a conflict from create (HTTP 409, metadata already exists) sends control to
                // the update path. Any other create error is reported to the caller as is.
                return itemFinder.getV10Client().fileMetadata.createFileMetadataById(fileId, createScope, templateKey, metadataMap);
            } catch (BoxSDKError e) {
                if (!(e instanceof BoxAPIError) || ((BoxAPIError) e).getResponseInfo().getStatusCode() != 409) {
                    throw e;
                }
                // If creation fails because the metadata already exists, try to update it
                UpdateFileMetadataByIdScope updateScope = convertToUpdateScope(scope);

                // Get existing metadata to determine what needs to be added, replaced, or removed
                MetadataFull existingMetadata = getMetadataExById(fileId, templateKey, scope);

                // Create a list of operations to apply
                List<UpdateFileMetadataByIdRequestBody> operations = new ArrayList<>();

                // Compare existing and new metadata to determine operations
                Map<String, Object> newMetadataMap = metadata.getExtraData() != null ? metadata.getExtraData() : Collections.emptyMap();
                // A null extra-data map on the stored instance is read as empty, so every new key
                // becomes an ADD.
                Map<String, Object> existingMetadataMap = existingMetadata.getExtraData() != null ? existingMetadata.getExtraData() : Collections.emptyMap();

                // For each key in the new metadata
                for (Map.Entry<String, Object> entry : newMetadataMap.entrySet()) {
                    // Keys become paths by prefixing a slash and nothing else. For example, key
                    // "status" gives path "/status".
                    String path = "/" + entry.getKey();
                    Object value = entry.getValue();

                    // This checks presence, not value. A key stored with a null value still
                    // produces REPLACE, and an unchanged value is still sent as REPLACE.
                    if (existingMetadataMap.containsKey(entry.getKey())) {
                        // Key exists in old metadata - use replace
                        operations.add(createMetadataOperation(
                                UpdateFileMetadataByIdRequestBodyOpField.REPLACE,
                                path,
                                value));
                    } else {
                        // Key doesn't exist in old metadata - use add
                        operations.add(createMetadataOperation(
                                UpdateFileMetadataByIdRequestBodyOpField.ADD,
                                path,
                                value));
                    }
                }

                // For each key in existing metadata that's not in the new metadata - use remove
                for (String existingKey : existingMetadataMap.keySet()) {
                    // REMOVE operations are appended after all ADD/REPLACE ones. For example,
                    // existing {a, b} and new {a, c} give: replace /a, add /c, remove /b. Passing
                    // an empty new map therefore removes every stored key.
                    if (!newMetadataMap.containsKey(existingKey)) {
                        String path = "/" + existingKey;
                        UpdateFileMetadataByIdRequestBody operation = new UpdateFileMetadataByIdRequestBody.Builder()
                                .op(UpdateFileMetadataByIdRequestBodyOpField.REMOVE)
                                .path(path)
                                .build();
                        operations.add(operation);
                    }
                }

                // If both maps are empty, an empty operation list is sent.
                return itemFinder.getV10Client().fileMetadata.updateFileMetadataById(fileId, updateScope, templateKey, operations);
            }
        } catch (BoxSDKError e) {
            throw errorHandler.handleV10("setMetadataExById", fileId, e);
        }
    }

    /**
     * Helper method to convert scope string to CreateFileMetadataByIdScope enum
     */
    private CreateFileMetadataByIdScope convertToCreateScope(String scope) {
        // The four convert helpers share one rule: only "global" (case ignored) maps to GLOBAL,
        // and everything else maps to ENTERPRISE. Keep them identical so create, get, update and
        // delete address the same instance.
        if ("global".equalsIgnoreCase(scope)) {
            return CreateFileMetadataByIdScope.GLOBAL;
        } else {
            return CreateFileMetadataByIdScope.ENTERPRISE;
        }
    }

    /**
     * Helper method to convert scope string to DeleteFileMetadataByIdScope enum
     */
    private DeleteFileMetadataByIdScope convertToDeleteScope(String scope) {
        if ("global".equalsIgnoreCase(scope)) {
            return DeleteFileMetadataByIdScope.GLOBAL;
        } else {
            return DeleteFileMetadataByIdScope.ENTERPRISE;
        }
    }

    /**
     * Helper method to convert scope string to GetFileMetadataByIdScope enum
     */
    private GetFileMetadataByIdScope convertToGetScope(String scope) {
        if ("global".equalsIgnoreCase(scope)) {
            return GetFileMetadataByIdScope.GLOBAL;
        } else {
            return GetFileMetadataByIdScope.ENTERPRISE;
        }
    }

    /**
     * Helper method to convert scope string to UpdateFileMetadataByIdScope enum
     */
    private UpdateFileMetadataByIdScope convertToUpdateScope(String scope) {
        if ("global".equalsIgnoreCase(scope)) {
            return UpdateFileMetadataByIdScope.GLOBAL;
        } else {
            return UpdateFileMetadataByIdScope.ENTERPRISE;
        }
    }

    /**
     * Helper method to create metadata operations for Box API
     */
    private UpdateFileMetadataByIdRequestBody createMetadataOperation(UpdateFileMetadataByIdRequestBodyOpField op, String path, Object value) {
        // This picks the typed builder overload from the runtime type. Integer is widened to long
        // and Float to double, so 1.1f goes out as 1.100000023841858. A null or unlisted type
        // falls to the last branch, and String.valueOf turns null into the text "null".
        UpdateFileMetadataByIdRequestBody.Builder builder = new UpdateFileMetadataByIdRequestBody.Builder()
                .op(op)
                .path(path);

        // Set the appropriate value type based on the object type
        if (value instanceof String) {
            builder.value((String) value);
        } else if (value instanceof Long) {
            // Long is tested before Integer only for readability. The instanceof branches are
            // mutually exclusive, so the order of the numeric checks does not change the result.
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
            // The cast is unchecked and no element is inspected here. A list holding non-String
            // elements is passed through as it is.
            builder.value(listValue);
        } else {
            // For other types, convert to string
            builder.value(String.valueOf(value));
        }

        return builder.build();
    }
}
