/*
 * Declares the flow-element metadata for CreateMetadataTemplateTaskV10 by passing that task class
 * to FlowElementMetadata and supplying a fixed Japanese display name.
 */
package org.example.box.ex.v10.logic.metadatatemplate.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.metadatatemplate.CreateMetadataTemplateTaskV10;

public class CreateMetadataTemplateTaskV10Metadata extends FlowElementMetadata
{
    public CreateMetadataTemplateTaskV10Metadata()
    {
        super(CreateMetadataTemplateTaskV10.class);
    }

    @Override
    public String getElementName()
    {
        // Fixed label that ends with a V10 extension marker, which keeps this element apart from
        // any similarly named element.
        return "メタデータテンプレート作成 (V10拡張)";
    }
}
