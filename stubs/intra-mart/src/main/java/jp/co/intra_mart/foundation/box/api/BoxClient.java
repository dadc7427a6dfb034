/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.box.api;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

/**
 * Box 連携クライアント。
 */
public interface BoxClient {

    /**
     * 以後の Box 呼び出しを指定した Box ユーザとして行います。
     *
     * @param userId Box ユーザID
     * @return このクライアント
     * @throws BoxConfigurationException Box 接続設定が取得できない場合
     */
    BoxClient asUser(String userId) throws BoxConfigurationException;
}
