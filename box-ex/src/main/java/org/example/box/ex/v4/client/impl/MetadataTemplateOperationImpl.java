/*
 * Forwards metadata-template create, read, update, delete and enterprise-listing calls to
 * getMetadataTemplateOps() and returns its result unchanged. Unlike the folder and search layers,
 * each method catches Exception. Runtime failures raised by the delegate, not only configuration
 * or SDK exceptions, are therefore routed through wrapException before reaching the caller.
 */
package org.example.box.ex.v4.client.impl;

import com.box.sdk.BoxAPIException;
import com.box.sdk.MetadataTemplate;

import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

import org.example.box.ex.v4.client.operation.BoxMetadataTemplateOperationEx;

/**
 * BoxMetadataTemplateOperationEx の委譲実装。
 *
 * <p>メタデータテンプレート関連の操作は {@code getMetadataTemplateOps()} に委譲し、
 * 発生した例外を wrap する。</p>
 */
public abstract class MetadataTemplateOperationImpl
		extends SearchOperationImpl
		implements BoxMetadataTemplateOperationEx {

	/** serialVersionUID */
	private static final long serialVersionUID = 1234567890123456789L;

	public MetadataTemplateOperationImpl() {
		super();
	}

	public MetadataTemplateOperationImpl(final String userId) throws BoxConfigurationException {
		super(userId);
	}

	/** {@inheritDoc} */
	@Override
	public MetadataTemplate createMetadataTemplate(final String templateKey, final String displayName,
			final List<MetadataTemplate.Field> fields, final Boolean hidden) throws BoxAPIException {
		try {
			return getMetadataTemplateOps().createMetadataTemplate(templateKey, displayName, fields, hidden);
		} catch (final Exception e) {
			// Because the catch is Exception, an unchecked exception from the delegate is also
			// wrapped. A null from getMetadataTemplateOps() would raise a NullPointerException
			// that is wrapped the same way.
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public MetadataTemplate getMetadataTemplate(final String templateKey, final String scope) throws BoxAPIException {
		try {
			return getMetadataTemplateOps().getMetadataTemplate(templateKey, scope);
		} catch (final Exception e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public MetadataTemplate updateMetadataTemplate(final String scope, final String templateKey,
			final List<MetadataTemplate.FieldOperation> operations) throws BoxAPIException {
		try {
			// Argument order differs from get and delete: scope comes before templateKey here, and
			// it is forwarded in that same order.
			return getMetadataTemplateOps().updateMetadataTemplate(scope, templateKey, operations);
		} catch (final Exception e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void deleteMetadataTemplate(final String templateKey, final String scope) throws BoxAPIException {
		try {
			getMetadataTemplateOps().deleteMetadataTemplate(templateKey, scope);
		} catch (final Exception e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Iterable<MetadataTemplate> getEnterpriseMetadataTemplates() throws BoxAPIException {
		try {
			// The returned Iterable is passed on as is, so failures during later iteration happen
			// outside this try block.
			return getMetadataTemplateOps().getEnterpriseMetadataTemplates();
		} catch (final Exception e) {
			throw wrapException(e);
		}
	}
}
