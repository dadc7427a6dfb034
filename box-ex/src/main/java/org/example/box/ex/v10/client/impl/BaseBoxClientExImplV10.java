/*
 * Lazily builds and caches one operation helper for each Box area (files, folders, file metadata,
 * folder metadata, metadata templates, collaborations and search), all on top of a single
 * BoxClient. Each getter creates its helper on first use and returns the same instance on later
 * calls. A new helper gets its own ItemFinderV10, bound to the shared client, and its own
 * ErrorHandler. Subclasses in the operation chain call these getters, delegate the actual work,
 * and pass any caught checked exception to wrapException so it reaches callers as a BoxSDKError.
 */
package org.example.box.ex.v10.client.impl;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v10.client.impl.helper.CollaborationOperationHelperV10;
import org.example.box.ex.v10.client.impl.helper.FileMetadataOperationHelperV10;
import org.example.box.ex.v10.client.impl.helper.FileOperationHelperV10;
import org.example.box.ex.v10.client.impl.helper.FolderMetadataOperationHelperV10;
import org.example.box.ex.v10.client.impl.helper.FolderOperationHelperV10;
import org.example.box.ex.v10.client.impl.helper.MetadataTemplateOperationHelperV10;
import org.example.box.ex.v10.client.impl.helper.SearchOperationHelperV10;
import org.example.box.ex.v10.client.util.ItemFinderV10;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.client.BoxClient;

/**
 * BoxClientEx v1.0系の基底実装クラス. 各操作クラスの共通機能を提供.
 * 具象クラスで各 operation interface を実装.
 */
public abstract class BaseBoxClientExImplV10 {

    /**
     * The client handed to every ItemFinderV10 the getters create. It is set once in the
     * constructor and never replaced, so every helper works against the same client.
     */
    protected final BoxClient v10Client;

    /* 各種オペレーションヘルパー */
    private FileOperationHelperV10 fileOps;
    /**
     * Each helper field stays null until its getter runs for the first time; the null check in
     * that getter is what triggers construction.
     */
    private FolderOperationHelperV10 folderOps;
    private FileMetadataOperationHelperV10 fileMetadataOps;
    private FolderMetadataOperationHelperV10 folderMetadataOps;
    private MetadataTemplateOperationHelperV10 metadataTemplateOps;
    private CollaborationOperationHelperV10 collaborationOps;
    private SearchOperationHelperV10 searchOps;

    /**
     * Stores the client without checking it; a null client is only passed on to the ItemFinderV10
     * instances built later, when a getter first runs.
     */
    public BaseBoxClientExImplV10(BoxClient v10Client) {
        this.v10Client = v10Client;
    }

    // ========== オペレーションヘルパー取得 ==========

    protected final CollaborationOperationHelperV10 getCollaborationOps() throws BoxConfigurationException {
        // The first call builds the helper and caches it, and later calls skip construction.
        // Helpers do not share an ItemFinderV10 or ErrorHandler, because each getter builds its
        // own pair.
        if (this.collaborationOps == null) {
            ItemFinderV10 itemFinder = new ItemFinderV10(this.v10Client);
            ErrorHandler errorHandler = new ErrorHandler();
            this.collaborationOps = new CollaborationOperationHelperV10(itemFinder, errorHandler);
        }
        return this.collaborationOps;
    }

    protected final FileMetadataOperationHelperV10 getFileMetadataOps() throws BoxConfigurationException {
        if (this.fileMetadataOps == null) {
            ItemFinderV10 itemFinder = new ItemFinderV10(this.v10Client);
            ErrorHandler errorHandler = new ErrorHandler();
            this.fileMetadataOps = new FileMetadataOperationHelperV10(itemFinder, errorHandler);
        }
        return this.fileMetadataOps;
    }

    protected final FileOperationHelperV10 getFileOps() throws BoxConfigurationException {
        if (this.fileOps == null) {
            ItemFinderV10 itemFinder = new ItemFinderV10(this.v10Client);
            ErrorHandler errorHandler = new ErrorHandler();
            this.fileOps = new FileOperationHelperV10(itemFinder, errorHandler);
        }
        return this.fileOps;
    }

    protected final FolderMetadataOperationHelperV10 getFolderMetadataOps() throws BoxConfigurationException {
        if (this.folderMetadataOps == null) {
            ItemFinderV10 itemFinder = new ItemFinderV10(this.v10Client);
            ErrorHandler errorHandler = new ErrorHandler();
            this.folderMetadataOps = new FolderMetadataOperationHelperV10(itemFinder, errorHandler);
        }
        return this.folderMetadataOps;
    }

    protected final FolderOperationHelperV10 getFolderOps() throws BoxConfigurationException {
        if (this.folderOps == null) {
            ItemFinderV10 itemFinder = new ItemFinderV10(this.v10Client);
            ErrorHandler errorHandler = new ErrorHandler();
            this.folderOps = new FolderOperationHelperV10(itemFinder, errorHandler);
        }
        return this.folderOps;
    }

    protected final MetadataTemplateOperationHelperV10 getMetadataTemplateOps() throws BoxConfigurationException {
        if (this.metadataTemplateOps == null) {
            ItemFinderV10 itemFinder = new ItemFinderV10(this.v10Client);
            ErrorHandler errorHandler = new ErrorHandler();
            this.metadataTemplateOps = new MetadataTemplateOperationHelperV10(itemFinder, errorHandler);
        }
        return this.metadataTemplateOps;
    }

    /**
     * Follows the same lazy pattern as the other getters; the declared BoxConfigurationException
     * is caught and wrapped by the calling subclasses.
     */
    protected final SearchOperationHelperV10 getSearchOps() throws BoxConfigurationException {
        if (this.searchOps == null) {
            ItemFinderV10 itemFinder = new ItemFinderV10(this.v10Client);
            ErrorHandler errorHandler = new ErrorHandler();
            this.searchOps = new SearchOperationHelperV10(itemFinder, errorHandler);
        }
        return this.searchOps;
    }

    /**
     * V10Clientを返します.
     */
    protected final BoxClient getV10Client() {
        // Returns the same object as the protected field. Being final, subclasses cannot override
        // it to supply a different client.
        return this.v10Client;
    }

    /**
     * 例外をBoxSDKErrorでラップします.
     */
    protected final BoxSDKError wrapException(Exception e) {
        // Keeps the original exception as the cause and prefixes its message, so "Not Found"
        // becomes "Box operation error: Not Found". A null message yields "Box operation error:
        // null" through string concatenation. The error is returned rather than thrown so callers
        // can write throw wrapException(e).
        return new BoxSDKError("Box operation error: " + e.getMessage(), e);
    }
}
