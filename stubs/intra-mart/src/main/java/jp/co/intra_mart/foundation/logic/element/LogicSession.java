/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.logic.element;

import java.util.HashMap;
import java.util.Map;

/**
 * フロー実行中に要素間で共有するセッションデータ。
 */
public class LogicSession {

    private final Map<String, Object> data = new HashMap<>();

    public Object getSessionData(String key) {
        return data.get(key);
    }

    public void setSessionData(String key, Object value) {
        data.put(key, value);
    }
}
