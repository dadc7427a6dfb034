/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.system.box.logic.element;

import jp.co.intra_mart.foundation.box.api.BoxClient;
import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.element.metadata.Metadata;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.api.StandardBoxClient;

/**
 * Box タスクの基底クラス。
 *
 * @param <T> メタデータ
 * @param <D> 引数 Bean
 * @param <R> 結果 Bean
 */
public abstract class AbstractBoxTask<T extends Metadata, D, R> {

    /** ロジックセッションで Box クライアントを保持するキー */
    private static final String CLIENT_KEY = "$im_box_client";

    protected final ElementContext context;

    protected AbstractBoxTask(ElementContext context) {
        this.context = context;
    }

    /**
     * ロジックセッションの Box クライアント、無ければフローの実行ユーザの標準クライアントを返します。
     *
     * @return Box クライアント
     * @throws FlowExecutionException フローの実行に失敗した場合
     * @throws BoxConfigurationException Box 接続設定が不正な場合
     */
    protected BoxClient getClient() throws FlowExecutionException, BoxConfigurationException {
        Object client = context.getLogicSession().getSessionData(CLIENT_KEY);
        if (client instanceof BoxClient) {
            return (BoxClient) client;
        }
        StandardBoxClient standard = new StandardBoxClient();
        standard.setUserId(context.getUserId());
        return standard;
    }

    public abstract R execute(D parameter) throws FlowExecutionException;
}
