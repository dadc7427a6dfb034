/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.common.platform.log;

/**
 * ロガー。java.util.logging に出力します。
 */
public final class Logger {

    private final java.util.logging.Logger delegate;

    private Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }

    public void warn(String message) {
        delegate.warning(message);
    }
}
