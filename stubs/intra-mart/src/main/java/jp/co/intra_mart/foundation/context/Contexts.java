/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 実行中のスレッドのコンテキストを型ごとに返します。
 */
public final class Contexts {

    private static final ThreadLocal<Map<Class<?>, Object>> CURRENT = ThreadLocal.withInitial(HashMap::new);

    private Contexts() {
    }

    public static <T> T get(Class<T> type) {
        return type.cast(CURRENT.get().get(type));
    }

    /**
     * ホストがこのスレッドのコンテキストを設定します。
     *
     * @param type コンテキストの型
     * @param context コンテキスト
     */
    public static <T> void set(Class<T> type, T context) {
        CURRENT.get().put(type, context);
    }
}
