/*
 * Declares the flow-element metadata for UpdateMetadataTemplateTaskV10 by passing that task class
 * to FlowElementMetadata and supplying a fixed Japanese display name.
 */
package org.example.box.ex.v10.logic.metadatatemplate.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.metadatatemplate.UpdateMetadataTemplateTaskV10;

public class UpdateMetadataTemplateTaskV10Metadata extends FlowElementMetadata
{
    public UpdateMetadataTemplateTaskV10Metadata()
    {
        super(UpdateMetadataTemplateTaskV10.class);
    }

    @Override
    public String getElementName()
    {
        // Fixed label that ends with a V10 extension marker, which keeps this element apart from
        // any similarly named element.
        return "メタデータテンプレート更新 (V10拡張)";
    }
}
