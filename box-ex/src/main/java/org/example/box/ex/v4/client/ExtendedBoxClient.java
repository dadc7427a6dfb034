/*
 * Provides a concrete client that inherits its operation implementations from
 * FileMetadataOperationImpl and satisfies BoxClientEx by exposing the parent's API connection.
 * Both constructors delegate directly to the parent, and the user-id form selects that user's Box
 * connection details.
 */
package org.example.box.ex.v4.client;

import com.box.sdk.BoxAPIConnection;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

import org.example.box.ex.v4.client.impl.FileMetadataOperationImpl;

/**
 * Box APIとの連携を拡張したクライアントです。
 */
public class ExtendedBoxClient extends FileMetadataOperationImpl implements BoxClientEx {

    private static final long serialVersionUID = 1108876220128483280L;

    /**
     * コンストラクター。
     */
    public ExtendedBoxClient() {
        super();
    }

    /**
     * 指定したユーザIDのBox接続情報を使用するコンストラクター。
     *
     * @param userId
     *          Box接続情報を保持するユーザーのID
     * @throws BoxConfigurationException
     *           Box関連設定が取得できない等
     */
    public ExtendedBoxClient(final String userId) throws BoxConfigurationException {
        super(userId);
    }

    @Override
    public BoxAPIConnection getBoxAPIConnection() throws BoxConfigurationException {
        // Returns whatever the inherited getAPI() gives.
        return getAPI();
    }
}
