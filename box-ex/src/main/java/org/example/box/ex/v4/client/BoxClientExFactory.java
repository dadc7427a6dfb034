package org.example.box.ex.v4.client;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

/**
 * BoxClientExインスタンスのファクトリークラス（V4互換用）
 */
public final class BoxClientExFactory {

    /**
     * The private constructor and the single INSTANCE make getInstance() the only way to reach
     * this factory.
     */
    private BoxClientExFactory() {
    }

    /**
     * インスタンス
     */
    private static final BoxClientExFactory INSTANCE = new BoxClientExFactory();

    /**
     * ファクトリークラスのインスタンスを返します。
     * @return このクラスのインスタンス
     */
    public static BoxClientExFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Box へ接続するための認証情報を保持したクライアントを生成します。
     * （V4互換用メソッド）
     *
     * @return Box へ接続するための認証情報を保持したクライアント
     * @throws BoxConfigurationException Box関連設定が取得できない等
     */
    public BoxClientEx getClientEx() throws BoxConfigurationException {
        // Every call builds a new client, and nothing is cached or shared between calls.
        return new ExtendedBoxClient();
    }

    /**
     * Box へ接続するための認証情報を保持したクライアントを生成します。
     * 指定したユーザIDのBox接続情報を使用します。（V4互換用メソッド）
     *
     * @param userId Box接続情報を保持するユーザーのID
     * @return Box へ接続するための認証情報を保持したクライアント
     * @throws BoxConfigurationException Box関連設定が取得できない等
     */
    public BoxClientEx getClientEx(final String userId) throws BoxConfigurationException {
        // userId goes straight to the client constructor, which throws BoxConfigurationException
        // when the Box settings cannot be obtained.
        return new ExtendedBoxClient(userId);
    }
}
