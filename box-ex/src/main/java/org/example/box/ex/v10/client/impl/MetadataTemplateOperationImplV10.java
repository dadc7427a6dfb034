/*
 * Adds metadata template management to the V10 client chain by forwarding each call to
 * getMetadataTemplateOps(), which is inherited through SearchOperationImplV10. Each method passes
 * its arguments through unchanged and returns the delegate's result. A BoxConfigurationException
 * or BoxSDKException goes to wrapException and the returned exception is thrown, so the interface
 * exposes only BoxSDKError.
 */
package org.example.box.ex.v10.client.impl;

import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v10.client.operation.BoxMetadataTemplateOperationExV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsField;
import org.example.box.v10.sdkgen.managers.metadatatemplates.UpdateMetadataTemplateRequestBody;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;
import org.example.box.v10.sdkgen.schemas.metadatatemplates.MetadataTemplates;

/**
 * V10 SDK専用のメタデータテンプレート操作実装クラス。
 */
public abstract class MetadataTemplateOperationImplV10 extends SearchOperationImplV10 implements
        BoxMetadataTemplateOperationExV10 {

    /**
     * Only forwards the client up the chain; this layer holds no state of its own.
     */
    public MetadataTemplateOperationImplV10(BoxClient v10Client) {
        super(v10Client);
    }

    /**
     * hidden is a boxed Boolean, so a null reaches the delegate unchanged; fields are SDK
     * create-request field objects built by the caller.
     */
    @Override
    public MetadataTemplate createMetadataTemplate(String templateKey, String displayName,
            List<CreateMetadataTemplateRequestBodyFieldsField> fields, Boolean hidden) throws BoxSDKError {
        try {
            return getMetadataTemplateOps().createMetadataTemplate(templateKey, displayName, fields, hidden);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public void deleteMetadataTemplate(String templateKey, String scope) throws BoxSDKError {
        try {
            getMetadataTemplateOps().deleteMetadataTemplate(templateKey, scope);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * Takes no scope or key, unlike getMetadataTemplate and deleteMetadataTemplate, which both
     * need templateKey and scope.
     */
    @Override
    public MetadataTemplates getEnterpriseMetadataTemplates() throws BoxSDKError {
        try {
            return getMetadataTemplateOps().getEnterpriseMetadataTemplates();
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    @Override
    public MetadataTemplate getMetadataTemplate(String templateKey, String scope) throws BoxSDKError {
        try {
            return getMetadataTemplateOps().getMetadataTemplate(templateKey, scope);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }

    /**
     * Parameter order is scope then templateKey, the reverse of getMetadataTemplate and
     * deleteMetadataTemplate; the delegate receives the same order, so swapped arguments land in
     * the wrong slots without any error here.
     */
    @Override
    public MetadataTemplate updateMetadataTemplate(String scope, String templateKey,
            List<UpdateMetadataTemplateRequestBody> operations) throws BoxSDKError {
        try {
            return getMetadataTemplateOps().updateMetadataTemplate(scope, templateKey, operations);
        } catch (BoxConfigurationException | BoxSDKException e) {
            throw this.wrapException(e);
        }
    }
}
