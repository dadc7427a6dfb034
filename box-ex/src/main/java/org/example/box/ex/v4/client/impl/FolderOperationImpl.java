/*
 * Implements the folder and folder-metadata operation interfaces by forwarding each call, with its
 * arguments unchanged, to getFolderOps() or getFolderMetadataOps() and returning the delegate's
 * result. Both getters come from supertypes and are called afresh on every invocation.
 * BoxConfigurationException and BoxSDKException from a delegate are caught, and the object built
 * by wrapException is thrown instead, so those two types never reach callers directly. Any other
 * runtime exception passes through untouched. The class declares no state besides serialVersionUID
 * and leaves constructor setup to FileOperationImpl.
 */
package org.example.box.ex.v4.client.impl;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFolder;
import com.box.sdk.BoxItem;
import com.box.sdk.BoxSharedLink;
import com.box.sdk.Metadata;
import com.box.sdk.sharedlink.BoxSharedLinkRequest;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.v4.client.operation.BoxFolderMetadataOperationEx;
import org.example.box.ex.v4.client.operation.BoxFolderOperationEx;

/**
 * BoxFolderOperationEx および BoxFolderMetadataOperationEx の委譲実装基底クラス。
 *
 * <p>各メソッドは {@code getFolderOps()} / {@code getFolderMetadataOps()} に委譲し、
 * 発生した例外を wrap する。</p>
 */
public abstract class FolderOperationImpl extends FileOperationImpl
		implements BoxFolderOperationEx, BoxFolderMetadataOperationEx {

	/** serialVersionUID */
	private static final long serialVersionUID = 8715796261240005479L;

	/**
	 * Delegates to FileOperationImpl's no-argument constructor; no user id is set at this level.
	 */
	public FolderOperationImpl() {
		super();
	}

	/**
	 * userId を指定して作成する。
	 */
	public FolderOperationImpl(final String userId) throws BoxConfigurationException {
		// Passes userId up unchanged. A BoxConfigurationException thrown during superclass setup
		// reaches the caller unwrapped, unlike in the operation methods.
		super(userId);
	}

	/** {@inheritDoc} */
	@Override
	public BoxFolder.Info copyFolderExById(final String folderId, final String newParentFolderId,
			final String newFolderName) throws BoxAPIException {
		try {
			// Arguments go to the delegate unchanged, with no null or empty check here, so ids and
			// the new name are validated, if at all, by the delegate or the Box API.
			return getFolderOps().copyFolderExById(folderId, newParentFolderId, newFolderName);
		} catch (BoxConfigurationException | BoxSDKException e) {
			// The multi-catch covers only these two types and their subtypes, and whatever
			// wrapException returns is thrown; every method below repeats this pattern.
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public com.box.sdk.BoxFolder.Info createFolderExById(final String parentFolderId,
			final String folderName) throws BoxAPIException {
		try {
			return getFolderOps().createFolderExById(parentFolderId, folderName);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void deleteFolderExById(final String folderId, final boolean recursive) throws BoxAPIException {
		try {
			// recursive is forwarded as given; since the method is void, failure is reported only
			// through an exception.
			getFolderOps().deleteFolderExById(folderId, recursive);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public BoxFolder getFolderExById(final String folderId) throws BoxAPIException {
		try {
			return getFolderOps().getFolderExById(folderId);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public com.box.sdk.BoxFolder.Info getFolderInfoExById(final String folderId) throws BoxAPIException {
		try {
			return getFolderOps().getFolderInfoExById(folderId);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Iterable<BoxItem.Info> listFolderChildrenExById(final String folderId) throws BoxAPIException {
		try {
			// The Iterable comes back as the delegate built it. If it loads entries lazily, errors
			// raised during later iteration occur after this try block has exited and are not
			// wrapped here.
			return getFolderOps().listFolderChildrenExById(folderId);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public com.box.sdk.BoxFolder.Info moveFolderExById(final String folderId, final String newParentFolderId)
			throws BoxAPIException {
		try {
			return getFolderOps().moveFolderExById(folderId, newParentFolderId);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public com.box.sdk.BoxFolder.Info renameFolderExById(final String folderId, final String newName)
			throws BoxAPIException {
		try {
			return getFolderOps().renameFolderExById(folderId, newName);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public com.box.sdk.BoxFolder.Info updateFolderDescriptionExById(final String folderId,
			final String description) throws BoxAPIException {
		try {
			return getFolderOps().updateFolderDescriptionExById(folderId, description);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public BoxSharedLink createFolderSharedLinkExById(final String folderId, final BoxSharedLinkRequest sharedLinkRequest)
			throws BoxAPIException {
		try {
			// The sharedLinkRequest is forwarded as is; setting its access level and other options
			// is left to the caller.
			return getFolderOps().createFolderSharedLinkExById(folderId, sharedLinkRequest);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public BoxSharedLink getFolderSharedLinkExById(final String folderId) throws BoxAPIException {
		try {
			return getFolderOps().getFolderSharedLinkExById(folderId);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void deleteFolderSharedLinkExById(final String folderId) throws BoxAPIException {
		try {
			// Returns nothing, so removal is confirmed only by the absence of an exception.
			getFolderOps().deleteFolderSharedLinkExById(folderId);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void deleteFolderMetadataExById(final String folderId) throws BoxAPIException {
		try {
			// The folder-named method maps to the delegate's generic deleteMetadataExById. With
			// only folderId given, the choice of template and scope is left to the delegate.
			getFolderMetadataOps().deleteMetadataExById(folderId);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void deleteFolderMetadataExById(final String folderId, final String templateKey,
			final String scope) throws BoxAPIException {
		try {
			// The order folderId, templateKey, scope is kept on the call. Both are Strings, so
			// swapping templateKey and scope would still compile.
			getFolderMetadataOps().deleteMetadataExById(folderId, templateKey, scope);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Metadata getFolderMetadataExById(final String folderId) throws BoxAPIException {
		try {
			return getFolderMetadataOps().getMetadataExById(folderId);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Metadata getFolderMetadataExById(final String folderId, final String templateKey,
			final String scope) throws BoxAPIException {
		try {
			return getFolderMetadataOps().getMetadataExById(folderId, templateKey, scope);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Metadata setFolderMetadataExById(final String folderId, final Metadata metadata) throws BoxAPIException {
		try {
			// Same one-argument pattern as the delete and get overloads: template and scope are
			// left to the delegate.
			return getFolderMetadataOps().setMetadataExById(folderId, metadata);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Metadata setFolderMetadataExById(final String folderId, final String templateKey,
			final String scope, final Metadata metadata) throws BoxAPIException {
		try {
			// metadata is passed last, after templateKey and scope, matching the delegate's
			// four-argument form.
			return getFolderMetadataOps().setMetadataExById(folderId, templateKey, scope, metadata);
		} catch (BoxConfigurationException | BoxSDKException e) {
			throw wrapException(e);
		}
	}
}
