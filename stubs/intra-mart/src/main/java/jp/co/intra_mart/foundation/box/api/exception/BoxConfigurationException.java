/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.box.api.exception;

/**
 * Box 関連設定が取得できない場合の例外。
 */
public class BoxConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public BoxConfigurationException(String message) {
        super(message);
    }
}
