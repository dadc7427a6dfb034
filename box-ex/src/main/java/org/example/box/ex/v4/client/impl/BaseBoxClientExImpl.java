/*
 * Shared base for the Box client operation classes: it extends StandardBoxClient, optionally sets
 * a user ID at construction, and holds seven operation helpers that are built only when first
 * requested. Each getter creates its helper from a new ItemFinder over this client's API plus a
 * new ErrorHandler, stores it in a field, and returns that same instance on later calls.
 * Subclasses fetch a helper through these getters and pass the configuration and SDK exceptions
 * they catch to wrapException, so those failures reach callers as BoxAPIException.
 */
package org.example.box.ex.v4.client.impl;

import com.box.sdk.BoxAPIException;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.system.box.api.StandardBoxClient;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v4.client.impl.helper.CollaborationOperationHelper;
import org.example.box.ex.v4.client.impl.helper.FileMetadataOperationHelper;
import org.example.box.ex.v4.client.impl.helper.FileOperationHelper;
import org.example.box.ex.v4.client.impl.helper.FolderMetadataOperationHelper;
import org.example.box.ex.v4.client.impl.helper.FolderOperationHelper;
import org.example.box.ex.v4.client.impl.helper.MetadataTemplateOperationHelper;
import org.example.box.ex.v4.client.impl.helper.SearchOperationHelper;
import org.example.box.ex.v4.client.util.ItemFinder;

/**
 * 拡張 BoxClient 操作の基底抽象クラス。<br>
 * 
 * <p>{@link StandardBoxClient} クラスを継承しつつ、
 * Helper分割アーキテクチャ（ItemFinder、ErrorHandler、各種Helper）を集約し、
 * 具象クラスが共通して使用するインフラストラクチャを提供します。</p>
 * 
 * <p>主な機能：</p>
 * <ul>
 *   <li>ItemFinder による統一的なBox項目検索</li>
 *   <li>ErrorHandler による統一的なエラー処理</li>
 *   <li>Helper インスタンスのLazy Initialization</li>
 *   <li>例外からBoxAPIExceptionへの変換（一貫性のある例外処理）</li>
 * </ul>
 */
public abstract class BaseBoxClientExImpl extends StandardBoxClient {

    /**
     * Fixed serialization version for this class only; each subclass in the chain declares its own
     * value.
     */
    private static final long serialVersionUID = 2616278306213441336L;

    /**
     * ファイル操作ヘルパー（遅延初期化）
     */
    private FileOperationHelper fileOps;

    /**
     * フォルダ操作ヘルパー（遅延初期化）
     */
    private FolderOperationHelper folderOps;

    /**
     * ファイルメタデータ操作ヘルパー（遅延初期化）
     */
    private FileMetadataOperationHelper fileMetadataOps;

    /**
     * フォルダメタデータ操作ヘルパー（遅延初期化）
     */
    private FolderMetadataOperationHelper folderMetadataOps;

    /**
     * メタデータテンプレート操作ヘルパー（遅延初期化）
     */
    private MetadataTemplateOperationHelper metadataTemplateOps;

    /**
     * コラボレーション（共有者）操作ヘルパー（遅延初期化）
     */
    private CollaborationOperationHelper collaborationOps;

    /**
     * 検索操作ヘルパー（遅延初期化）
     */
    private SearchOperationHelper searchOps;

    /**
     * デフォルトコンストラクタ。
     */
    public BaseBoxClientExImpl() {
        // no operation
    }

    /**
     * コンストラクタ。<br>
     * 
     * <p>指定したユーザーIDが空でない場合、そのユーザーIDを設定します。<br>
     * 
     * @param userId ユーザーID。
     * @throws BoxConfigurationException Box接続設定が不正な場合。
     */
    public BaseBoxClientExImpl(String userId) throws BoxConfigurationException {
        // A null or empty ID skips setUserId entirely, so the object starts out like one made with
        // the default constructor; any other string, even a single space " ", is passed on
        // unchanged.
        if (userId != null && ! userId.isEmpty()) {
            this.setUserId(userId);
        }
    }

    /**
     * コラボレーション操作ヘルパーを取得します（遅延初期化）。<br>
     * 
     * <p>初回呼び出し時にHelperインスタンスを生成し、
     * 以降は同じインスタンスを返します。<br>
     * 
     * <p>各Helperの役割：</p>
     * <ul>
     *   <li>{@link CollaborationOperationHelper} - フォルダ・ファイル共有者の管理</li>
     * </ul>
     * 
     * @return CollaborationOperationHelper インスタンス。
     * @throws BoxConfigurationException Box接続設定が不正な場合。
     */
    protected final CollaborationOperationHelper getCollaborationOps() throws BoxConfigurationException {
        // A null field means the helper has not been built yet; getAPI is reached only inside this
        // branch, so it runs on the first call and is not repeated once the helper exists.
        if (collaborationOps == null) {
            // If getAPI throws BoxConfigurationException here, the assignment below is never
            // reached, the field stays null, and the next call tries to build the helper again.
            ItemFinder finder = new ItemFinder(this.getAPI());
            ErrorHandler errorHandler = new ErrorHandler();
            // Each helper gets its own ItemFinder and ErrorHandler; none of these objects are
            // shared between the seven helpers.
            collaborationOps = new CollaborationOperationHelper(finder, errorHandler);
        }
        return collaborationOps;
    }

    /**
     * ファイルメタデータ操作ヘルパーを取得します（遅延初期化）。<br>
     * 
     * @return FileMetadataOperationHelper インスタンス。
     * @throws BoxConfigurationException Box接続設定が不正な場合。
     */
    protected final FileMetadataOperationHelper getFileMetadataOps() throws BoxConfigurationException {
        // Same build-once pattern as the collaboration getter: only the first successful call
        // creates the helper, and later calls return the cached one.
        if (fileMetadataOps == null) {
            ItemFinder finder = new ItemFinder(this.getAPI());
            ErrorHandler errorHandler = new ErrorHandler();
            fileMetadataOps = new FileMetadataOperationHelper(finder, errorHandler);
        }
        return fileMetadataOps;
    }

    /**
     * ファイル操作ヘルパーを取得します（遅延初期化）。<br>
     * 
     * @return FileOperationHelper インスタンス。
     * @throws BoxConfigurationException Box接続設定が不正な場合。
     */
    protected final FileOperationHelper getFileOps() throws BoxConfigurationException {
        // The file helper is cached like the others, so every file operation in the subclasses
        // works through this one instance.
        if (fileOps == null) {
            ItemFinder finder = new ItemFinder(this.getAPI());
            ErrorHandler errorHandler = new ErrorHandler();
            fileOps = new FileOperationHelper(finder, errorHandler);
        }
        return fileOps;
    }

    /**
     * フォルダメタデータ操作ヘルパーを取得します（遅延初期化）。<br>
     * 
     * @return FolderMetadataOperationHelper インスタンス。
     * @throws BoxConfigurationException Box接続設定が不正な場合。
     */
    protected final FolderMetadataOperationHelper getFolderMetadataOps() throws BoxConfigurationException {
        if (folderMetadataOps == null) {
            ItemFinder finder = new ItemFinder(this.getAPI());
            ErrorHandler errorHandler = new ErrorHandler();
            folderMetadataOps = new FolderMetadataOperationHelper(finder, errorHandler);
        }
        return folderMetadataOps;
    }

    /**
     * フォルダ操作ヘルパーを取得します（遅延初期化）。<br>
     * 
     * @return FolderOperationHelper インスタンス。
     * @throws BoxConfigurationException Box接続設定が不正な場合。
     */
    protected final FolderOperationHelper getFolderOps() throws BoxConfigurationException {
        // Built only on first use, so a client that never calls folder operations never creates
        // this helper or its ItemFinder.
        if (folderOps == null) {
            ItemFinder finder = new ItemFinder(this.getAPI());
            ErrorHandler errorHandler = new ErrorHandler();
            folderOps = new FolderOperationHelper(finder, errorHandler);
        }
        return folderOps;
    }

    /**
     * メタデータテンプレート操作ヘルパーを取得します（遅延初期化）。<br>
     * 
     * @return MetadataTemplateOperationHelper インスタンス。
     * @throws BoxConfigurationException Box接続設定が不正な場合。
     */
    protected final MetadataTemplateOperationHelper getMetadataTemplateOps() throws BoxConfigurationException {
        if (metadataTemplateOps == null) {
            ItemFinder finder = new ItemFinder(this.getAPI());
            ErrorHandler errorHandler = new ErrorHandler();
            metadataTemplateOps = new MetadataTemplateOperationHelper(finder, errorHandler);
        }
        return metadataTemplateOps;
    }

    /**
     * 検索操作ヘルパーを取得します（遅延初期化）。<br>
     * 
     * @return SearchOperationHelper インスタンス。
     * @throws BoxConfigurationException Box接続設定が不正な場合。
     */
    protected final SearchOperationHelper getSearchOps() throws BoxConfigurationException {
        // Same lazy pattern; a failure while building leaves searchOps null so the build is
        // retried on the next request.
        if (searchOps == null) {
            ItemFinder finder = new ItemFinder(this.getAPI());
            ErrorHandler errorHandler = new ErrorHandler();
            searchOps = new SearchOperationHelper(finder, errorHandler);
        }
        return searchOps;
    }

    /**
     * 例外をBoxAPIExceptionでラップします。<br>
     * 
     * @param ex 発生した例外。
     * @return ラップされたBoxAPIException。
     */
    protected final BoxAPIException wrapException(Exception ex) {
        // The message is always the same fixed text, and the original exception is kept only as
        // the cause, so callers who need its type or details must read getCause().
        return new BoxAPIException("Box operation error", ex);
    }

}
