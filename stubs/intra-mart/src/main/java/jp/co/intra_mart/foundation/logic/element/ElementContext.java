/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.foundation.logic.element;

/**
 * ロジックフロー要素の実行コンテキスト。
 */
public class ElementContext {

    private final String userId;

    private final LogicSession logicSession = new LogicSession();

    /**
     * @param userId フローを実行するユーザ
     */
    public ElementContext(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public LogicSession getLogicSession() {
        return logicSession;
    }
}
