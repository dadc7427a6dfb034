/*
 * Base for logic-flow tasks that need the extended Box client. getClientEx returns the client from
 * the inherited getClient when it already is a BoxClientEx. Otherwise it builds an
 * ExtendedBoxClient and stores it in the logic session.
 */
package org.example.box.ex.v4.logic;

import jp.co.intra_mart.foundation.box.api.BoxClient;
import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.element.metadata.Metadata;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.api.StandardBoxClient;
import jp.co.intra_mart.system.box.logic.element.AbstractBoxTask;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.client.ExtendedBoxClient;

/**
 * 拡張Box抽象タスククラス
 * 拡張クライアント（BoxClientEx）の取得機能を提供
 */
public abstract class AbstractBoxExTask<T extends Metadata, D, R> extends AbstractBoxTask<T, D, R> {

	/**
	 * コンストラクタ
	 *
	 * @param context ElementContext
	 */
	protected AbstractBoxExTask(ElementContext context) {
		super(context);
	}

	/**
	 * 拡張Box連携用クライアントを取得
	 *
	 * 既存のクライアント取得パターンを踏襲しつつ、
	 * 拡張クライアント（BoxClientEx）を返却
	 *
	 * @return BoxClientEx 拡張Box連携用クライアント
	 * @throws FlowExecutionException フローの実行に失敗した場合
	 * @throws BoxConfigurationException Box接続設定が不正な場合
	 */
	protected BoxClientEx getClientEx() throws FlowExecutionException, BoxConfigurationException {
		// 既存のgetClient()でクライアント取得
		BoxClient client = getClient();

		// 既に拡張クライアントならそのまま返却
		if (client instanceof BoxClientEx) {
			return (BoxClientEx) client;
		}

		// 標準クライアントからユーザーIDを取得し、新しい拡張クライアントを作成
		String userId = null;
		// A null client or any other BoxClient type fails this check, so userId stays null and the
		// no-argument constructor is used.
		if (client instanceof StandardBoxClient) {
			userId = ((StandardBoxClient) client).getUserId();
		}

		BoxClientEx clientEx;
		// A null and an empty user ID are treated alike: both select the no-argument constructor.
		if (userId != null && !userId.isEmpty()) {
			clientEx = new ExtendedBoxClient(userId);
		} else {
			clientEx = new ExtendedBoxClient();
		}

		// セッションにセット
		context.getLogicSession().setSessionData("$im_box_client", clientEx);

		return clientEx;
	}
}
