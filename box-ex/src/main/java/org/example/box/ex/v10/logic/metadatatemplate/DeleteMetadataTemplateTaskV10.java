/*
 * Deletes an existing Box metadata template identified by template key and scope through
 * BoxClientExV10. execute runs validateParameters before touching the client and returns an empty
 * Result on success. Any failure is reported as an exception.
 */
package org.example.box.ex.v10.logic.metadatatemplate;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.metadatatemplate.metadata.DeleteMetadataTemplateTaskV10Metadata;

/**
 * メタデータテンプレート削除タスク（V10版）
 *
 * <p>Box V10クライアントを使用してBoxからメタデータテンプレートを削除するタスクです。
 * このタスクは、BoxClientExV10を使用してスコープ、テンプレートキーに基づいて
 * 既存のメタデータテンプレートをBoxから削除します。</p>
 */
@LogicFlowElement(
		id = "im_boxV10ExDeleteMetadataTemplate",
		category = BoxCategory.class,
		index = 3540
)
public class DeleteMetadataTemplateTaskV10
		extends AbstractBoxExTaskV10<DeleteMetadataTemplateTaskV10Metadata, DeleteMetadataTemplateTaskV10.Parameter, DeleteMetadataTemplateTaskV10.Result> {

	/**
	 * メタデータテンプレート削除タスクの入力パラメータです。
	 *
	 * <p>スコープ、テンプレートキーのフィールドを含みます。</p>
	 */
	public static class Parameter {
		/**
		 * Passed as the first argument to deleteMetadataTemplate. It must be non-blank after
		 * trimming.
		 */
		private String templateKey;

		/**
		 * It must be exactly "enterprise" or "global". The comparison is case-sensitive and does
		 * not trim, so "Global" or " global" is rejected.
		 */
		private String scope;

		/**
		 * テンプレートスコープを取得します。
		 *
		 * @return テンプレートスコープ
		 */
		public String getScope() {
			return scope;
		}

		/**
		 * テンプレートキーを取得します。
		 *
		 * @return テンプレートキー
		 */
		public String getTemplateKey() {
			return templateKey;
		}

		/**
		 * テンプレートスコープを設定します。
		 *
		 * <p>{@code "enterprise"} または {@code "global"} を指定します。
		 *
		 * @param scope テンプレートスコープ。必須です。
		 */
		@Required
		public void setScope(final String scope) {
			this.scope = scope;
		}

		/**
		 * テンプレートキーを設定します。
		 *
		 * @param templateKey テンプレートキー。必須です。
		 */
		@Required
		public void setTemplateKey(final String templateKey) {
			this.templateKey = templateKey;
		}
	}

	/**
	 * メタデータテンプレート削除タスクの出力結果です。
	 *
	 * <p>このタスクは結果データを返しません。失敗は例外として通知されます。</p>
	 */
	public static class Result {
	}

	/**
	 * DeleteMetadataTemplateTaskV10インスタンスを構築します。
	 *
	 * @param context タスク実行コンテキスト
	 */
	public DeleteMetadataTemplateTaskV10(final ElementContext context) {
		super(context);
	}

	/**
	 * テンプレートスコープに基づいてメタデータテンプレートを削除します。
	 *
	 * <p>実行フロー：
	 * <ol>
	 *   <li>入力パラメータのバリデーション</li>
	 *   <li>BoxClientExV10インスタンスを取得</li>
	 *   <li>テンプレート削除を実行</li>
	 *   <li>空の結果オブジェクトを返却</li>
	 * </ol>
	 * </p>
	 *
	 * <p>例外処理：
	 * <ul>
	 *   <li>{@link IllegalArgumentException} - パラメータが無効な場合</li>
	 *   <li>{@link RuntimeException} - クライアント取得失敗または設定エラー時</li>
	 * </ul>
	 * </p>
	 *
	 * @param parameter メタデータテンプレート削除パラメータ
	 * @return Resultのインスタンス
	 * @throws FlowExecutionException フロー実行エラーが発生した場合
	 */
	@Override
	public Result execute(final Parameter parameter) throws FlowExecutionException {
		// パラメータバリデーション
		validateParameters(parameter);

		try {
			// Any BoxConfigurationException raised inside this try block, whether while getting
			// the client or while deleting, is wrapped in a RuntimeException below.
			final BoxClientExV10 client = getClientExV10();

			// クライアント取得に失敗した場合のnullチェック
			if (client == null) {
				// A null client fails with a configuration hint before any delete call is
				// attempted.
				throw new RuntimeException("BoxClientExV10の取得に失敗しました。Box連携設定を確認してください。");
			}

			// メタデータテンプレート削除
			client.deleteMetadataTemplate(parameter.getTemplateKey(), parameter.getScope());

			// 結果データはないため空のインスタンスを返却
			return new Result();

		} catch (final BoxConfigurationException e) {
			// 設定エラー時
			throw new RuntimeException("メタデータテンプレート削除エラー: " + e.getMessage(), e);
		}
	}

	/**
	 * 入力パラメータを検証します。
	 *
	 * <p>必須パラメータの存在とスコープの妥当性を検証します。</p>
	 *
	 * @param parameter 検証するパラメータ
	 * @throws IllegalArgumentException パラメータが無効な場合
	 */
	private void validateParameters(final Parameter parameter) {
		// The checks run in order and the first failure throws. Null parameter comes first, then
		// the key, then a blank scope, then the scope value.
		if (parameter == null) {
			throw new IllegalArgumentException("パラメータがnullです。");
		}
		if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
			throw new IllegalArgumentException("テンプレートキーが指定されていません。");
		}
		// The blank check comes before the exact match, so a null or whitespace-only scope gets
		// the "not specified" message rather than the invalid-value one.
		if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
			throw new IllegalArgumentException("スコープが指定されていません。");
		}

		// スコープの妥当性を確認
		final String scope = parameter.getScope();
		// Example: "enterprise" passes, while "ENTERPRISE" fails because the comparison uses
		// equals rather than a case-insensitive match.
		if (!"enterprise".equals(scope) && !"global".equals(scope)) {
			throw new IllegalArgumentException("スコープは 'enterprise' または 'global' を指定してください: " + scope);
		}
	}
}
