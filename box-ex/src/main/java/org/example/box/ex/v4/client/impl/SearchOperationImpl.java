/*
 * Maps the keyword-search interface onto getSearchOps(). Both methods call the delegate's
 * searchByKeywordExWithLimit, the first with offset 0, and wrap BoxConfigurationException or
 * BoxSDKException through wrapException. The Iterable is returned untouched, so no paging is done
 * here.
 */
package org.example.box.ex.v4.client.impl;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxItem;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v4.client.operation.BoxSearchOperationEx;

/**
 * BoxSearchOperationEx の委譲実装。
 *
 * <p>キーワード検索系メソッドは {@code getSearchOps()} に委譲し、
 * SDK 例外を wrap する。</p>
 */
public abstract class SearchOperationImpl
		extends CollaborationOperationImpl
		implements BoxSearchOperationEx {

	/** serialVersionUID */
	private static final long serialVersionUID = -414742240787465337L;

	public SearchOperationImpl() {
		super();
	}

	public SearchOperationImpl(final String userId) throws BoxConfigurationException {
		super(userId);
	}

	/** {@inheritDoc} */
	@Override
	public Iterable<BoxItem.Info> searchByKeywordExWithLimit(String query, long limit) throws BoxAPIException {
		try {
			// limit is narrowed with an int cast, so only values within int range arrive
			// unchanged; for example, 3000000000L becomes -1294967296.
			return getSearchOps().searchByKeywordExWithLimit(query, (int) limit, 0);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Iterable<BoxItem.Info> searchByKeywordExWithOffset(String query, final long limit, final long offset) throws BoxAPIException {
		try {
			// Same delegate call with the caller's offset, also cast to int.
			// searchByKeywordExWithOffset(q, 100, 0) therefore behaves exactly like
			// searchByKeywordExWithLimit(q, 100).
			return getSearchOps().searchByKeywordExWithLimit(query, (int) limit, (int) offset);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}
}
