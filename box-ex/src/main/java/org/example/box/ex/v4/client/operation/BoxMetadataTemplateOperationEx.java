/*
 * Declares creating, reading, updating, deleting and listing enterprise metadata templates,
 * failing with BoxAPIException.
 */
package org.example.box.ex.v4.client.operation;

import com.box.sdk.BoxAPIException;
import com.box.sdk.MetadataTemplate;

import java.util.List;

public interface BoxMetadataTemplateOperationEx {
    
    MetadataTemplate createMetadataTemplate(String templateKey, String displayName, List<MetadataTemplate.Field> fields, Boolean hidden) throws BoxAPIException;
    
    /**
     * Template before scope, the same order as deleteMetadataTemplate, while
     * updateMetadataTemplate takes scope first.
     */
    MetadataTemplate getMetadataTemplate(String template, String scope) throws BoxAPIException;
    
    /**
     * The changes are given as a list of field operations.
     */
    MetadataTemplate updateMetadataTemplate(String scope, String template, List<MetadataTemplate.FieldOperation> updateAction) throws BoxAPIException;
    
    void deleteMetadataTemplate(String template, String scope) throws BoxAPIException;
    
    Iterable<MetadataTemplate> getEnterpriseMetadataTemplates() throws BoxAPIException;
}
