package org.example.box.ex.v4.client.impl.helper;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFile;
import com.box.sdk.Metadata;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

import org.example.box.ex.common.exception.ErrorHandler;
import org.example.box.ex.v4.client.util.ItemFinder;

/**
 * ファイルメタデータ操作のヘルパー
 *
 * <p>BoxAPIException は ErrorHandler で変換してスローする。</p>
 */
public class FileMetadataOperationHelper {
    private final ItemFinder itemFinder;
    private final ErrorHandler errorHandler;

    /**
     * Both arguments are stored without null checks and are used by every method.
     */
    public FileMetadataOperationHelper(
            ItemFinder itemFinder,
            ErrorHandler errorHandler
    ) {
        this.itemFinder = itemFinder;
        this.errorHandler = errorHandler;
    }

    /**
     * ファイルのメタデータを削除
     *
     * @param fileId ファイルID
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public void deleteMetadataExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        // The one-argument overloads fix template "properties" and scope "global", so they only
        // reach that template instance. Use the three-argument form for any other template.
        deleteMetadataExById(fileId, "properties", "global");
    }

    /**
     * ファイルのメタデータを削除（テンプレート指定）
     *
     * @param fileId ファイルID
     * @param templateKey テンプレートキー
     * @param scope スコープ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public void deleteMetadataExById(String fileId, String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {
        // Creating the BoxFile sends no request. A missing file or metadata instance surfaces as
        // the BoxAPIException from deleteMetadata.
        try {
            BoxFile file =
                    new BoxFile(itemFinder.getAPI(), fileId);
            file.deleteMetadata(templateKey, scope);
        } catch (BoxAPIException e) {
            // The operation name is shared with the one-argument overload, so the converted error
            // looks the same whichever form was called.
            throw errorHandler.handle("deleteMetadataExById", fileId, e);
        }
    }

    /**
     * ファイルのメタデータを取得
     *
     * @param fileId ファイルID
     * @return メタデータ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public Metadata getMetadataExById(String fileId)
            throws BoxSDKException, BoxConfigurationException {
        // Reads only the "properties" instance in "global" scope.
        return getMetadataExById(fileId, "properties", "global");
    }

    /**
     * ファイルのメタデータを取得（テンプレート指定）
     *
     * @param fileId ファイルID
     * @param templateKey テンプレートキー
     * @param scope スコープ
     * @return メタデータ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public Metadata getMetadataExById(String fileId, String templateKey, String scope)
            throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFile file =
                    new BoxFile(itemFinder.getAPI(), fileId);
            // Returns the SDK result for exactly this templateKey and scope, which are passed
            // unchanged.
            return file.getMetadata(templateKey, scope);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("getMetadataExById", fileId, e);
        }
    }

    /**
     * ファイルのメタデータを設定
     *
     * @param fileId ファイルID
     * @param metadata 設定するメタデータ
     * @return 設定されたメタデータ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public Metadata setMetadataExById(String fileId, Metadata metadata)
            throws BoxSDKException, BoxConfigurationException {
        // Writes to the "properties" template in "global" scope. Metadata meant for another
        // template needs the four-argument form.
        return setMetadataExById(fileId, "properties", "global", metadata);
    }

    /**
     * ファイルのメタデータを設定（テンプレート指定）
     *
     * @param fileId ファイルID
     * @param templateKey テンプレートキー
     * @param scope スコープ
     * @param metadata 設定するメタデータ
     * @return 設定されたメタデータ
     * @throws BoxSDKException Box SDK例外
     * @throws BoxConfigurationException 設定例外
     */
    public Metadata setMetadataExById(String fileId, String templateKey, String scope, Metadata metadata)
            throws BoxSDKException, BoxConfigurationException {
        try {
            BoxFile file =
                    new BoxFile(itemFinder.getAPI(), fileId);
            // The returned Metadata comes from setMetadata, not from the argument.
            return file.setMetadata(templateKey, scope, metadata);
        } catch (BoxAPIException e) {
            throw errorHandler.handle("setMetadataExById", fileId, e);
        }
    }
}
