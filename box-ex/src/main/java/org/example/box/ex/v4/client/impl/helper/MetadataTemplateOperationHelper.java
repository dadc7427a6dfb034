/*
 * Exposes Box metadata template create, read, update, delete and enterprise listing as thin calls
 * to the static MetadataTemplate methods. Each call takes the connection from itemFinder.getAPI()
 * and turns a BoxAPIException into the exception returned by errorHandler.handle, tagged with the
 * operation name. Creation always uses the enterprise scope, while get, update and delete take the
 * scope from the caller.
 */
package org.example.box.ex.v4.client.impl.helper;

import com.box.sdk.BoxAPIException;
import com.box.sdk.MetadataTemplate;

import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v4.client.util.ItemFinder;

public class MetadataTemplateOperationHelper {
    private final ItemFinder itemFinder;
    private final ErrorHandler errorHandler;
    
    public MetadataTemplateOperationHelper(ItemFinder itemFinder, ErrorHandler errorHandler) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }
    
    
    public MetadataTemplate createMetadataTemplate(String templateKey, String displayName, List<MetadataTemplate.Field> fields, Boolean hidden) throws BoxSDKException, BoxConfigurationException {
        try {
            // The scope is fixed to "enterprise", and hidden is passed before fields, the reverse
            // of this method's parameter order; errors are tagged with displayName rather than
            // templateKey.
            return MetadataTemplate.createMetadataTemplate(itemFinder.getAPI(), "enterprise", templateKey, displayName, hidden, fields);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("createMetadataTemplate", displayName, e);
        }
    }
    
    public void deleteMetadataTemplate(String templateKey, String scope) throws BoxSDKException, BoxConfigurationException {
        try {
            // The SDK takes scope before templateKey, the opposite of this method's parameters, so
            // the two are swapped here.
            MetadataTemplate.deleteMetadataTemplate(itemFinder.getAPI(), scope, templateKey);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("deleteMetadataTemplate", templateKey, e);
        }
    }
    
    public Iterable<MetadataTemplate> getEnterpriseMetadataTemplates() throws BoxSDKException, BoxConfigurationException {
        try {
            // Lists only templates in the enterprise scope; with no key to report, errors are
            // tagged with the literal "enterprise".
            return MetadataTemplate.getEnterpriseMetadataTemplates(itemFinder.getAPI());
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getEnterpriseMetadataTemplates", "enterprise", e);
        }
    }
    
    public MetadataTemplate getMetadataTemplate(String templateKey, String scope) throws BoxSDKException, BoxConfigurationException {
        try {
            // Key then scope, in the same order as this method's parameters.
            return MetadataTemplate.getMetadataTemplate(itemFinder.getAPI(), templateKey, scope);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getMetadataTemplate", templateKey, e);
        }
    }
    
    public MetadataTemplate updateMetadataTemplate(String scope, String templateKey, List<MetadataTemplate.FieldOperation> operations) throws BoxSDKException, BoxConfigurationException {
        try {
            // Scope, key and the list of field operations pass straight through in this method's
            // own parameter order.
            return MetadataTemplate.updateMetadataTemplate(itemFinder.getAPI(), scope, templateKey, operations);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("updateMetadataTemplate", templateKey, e);
        }
    }
}
