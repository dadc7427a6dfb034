package org.example.box.ex.v4.client.impl.helper;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFolder;
import com.box.sdk.Metadata;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v4.client.util.ItemFinder;

/**
 * フォルダメタデータ操作のヘルパー
 *
 * <p>BoxAPIException は ErrorHandler で変換してスローする。</p>
 */
public class FolderMetadataOperationHelper {
    private final ItemFinder itemFinder;
    private final ErrorHandler errorHandler;

    /**
     * Both arguments are stored without null checks and are used by every method.
     */
    public FolderMetadataOperationHelper(
            ItemFinder itemFinder,
            ErrorHandler errorHandler
    ) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * フォルダのメタデータを削除
     *
     * @param folderId フォルダID
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public void deleteMetadataExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        // The one-argument overloads fix template "properties" and scope "global". Any other
        // template needs the three-argument form.
        deleteMetadataExById(folderId, "properties", "global");
    }

    /**
     * フォルダのメタデータを削除（テンプレート指定）
     *
     * @param folderId フォルダID
     * @param templateKey テンプレートキー
     * @param scope スコープ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public void deleteMetadataExById(String folderId, String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {
        // Creating the BoxFolder sends no request. A missing folder or metadata instance shows up
        // only as the BoxAPIException from deleteMetadata.
        try {
            BoxFolder folder =
                    new BoxFolder(itemFinder.getAPI(), folderId);
            folder.deleteMetadata(templateKey, scope);
        } catch (BoxAPIException e) {
            // The error is tagged with folderId and a name shared by both overloads, so it does
            // not show which template was targeted.
            throw errorHandler.handle("deleteMetadataExById", folderId, e);
        }
    }

    /**
     * フォルダのメタデータを取得
     *
     * @param folderId フォルダID
     * @return メタデータ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public Metadata getMetadataExById(String folderId)
            throws BoxSDKException, BoxConfigurationException {
        // Reads only the "properties" instance in "global" scope.
        return getMetadataExById(folderId, "properties", "global");
    }

    /**
     * フォルダのメタデータを取得（テンプレート指定）
     *
     * @param folderId フォルダID
     * @param templateKey テンプレートキー
     * @param scope スコープ
     * @return メタデータ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public Metadata getMetadataExById(String folderId, String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder =
                    new BoxFolder(itemFinder.getAPI(), folderId);
            // templateKey and scope go to the SDK unchanged, with no local checks for null or
            // empty values.
            return folder.getMetadata(templateKey, scope);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getMetadataExById", folderId, e);
        }
    }

    /**
     * フォルダのメタデータを設定
     *
     * @param folderId フォルダID
     * @param metadata 設定するメタデータ
     * @return 設定されたメタデータ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public Metadata setMetadataExById(String folderId, Metadata metadata)
            throws BoxSDKException, BoxConfigurationException {
        // Writes to the "properties" template in "global" scope. Other templates need the
        // four-argument form.
        return setMetadataExById(folderId, "properties", "global", metadata);
    }

    /**
     * フォルダのメタデータを設定（テンプレート指定）
     *
     * @param folderId フォルダID
     * @param templateKey テンプレートキー
     * @param scope スコープ
     * @param metadata 設定するメタデータ
     * @return 設定されたメタデータ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public Metadata setMetadataExById(String folderId, String templateKey, String scope, Metadata metadata)
            throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFolder folder =
                    new BoxFolder(itemFinder.getAPI(), folderId);
            // The returned Metadata is the SDK result, not the object passed in.
            return folder.setMetadata(templateKey, scope, metadata);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("setMetadataExById", folderId, e);
        }
    }
}
