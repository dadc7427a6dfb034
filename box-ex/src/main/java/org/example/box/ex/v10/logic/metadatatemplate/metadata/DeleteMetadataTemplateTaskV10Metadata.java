/*
 * Declares the flow-element metadata for DeleteMetadataTemplateTaskV10 by passing that task class
 * to FlowElementMetadata and supplying a fixed Japanese display name.
 */
package org.example.box.ex.v10.logic.metadatatemplate.metadata;

import jp.co.intra_mart.foundation.logic.element.metadata.FlowElementMetadata;

import org.example.box.ex.v10.logic.metadatatemplate.DeleteMetadataTemplateTaskV10;

public class DeleteMetadataTemplateTaskV10Metadata extends FlowElementMetadata
{
    public DeleteMetadataTemplateTaskV10Metadata()
    {
        super(DeleteMetadataTemplateTaskV10.class);
    }

    @Override
    public String getElementName()
    {
        // Fixed label that ends with a V10 extension marker, which keeps this element apart from
        // any similarly named element.
        return "メタデータテンプレート削除 (V10拡張)";
    }
}
