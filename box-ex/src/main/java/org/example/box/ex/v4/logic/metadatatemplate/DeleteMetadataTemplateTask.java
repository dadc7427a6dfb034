/*
 * Deletes a metadata template identified by its template key and scope through BoxClientEx.
 * validateParameters first checks that both values are given and that the scope is exactly
 * "enterprise" or "global". The empty Result carries no data; returning it means the delete call
 * completed without throwing. BoxAPIException and BoxConfigurationException are rethrown as
 * RuntimeException with the cause kept.
 */
package org.example.box.ex.v4.logic.metadatatemplate;

import com.box.sdk.BoxAPIException;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.metadatatemplate.metadata.DeleteMetadataTemplateTaskMetadata;

/**
 * メタデータテンプレートを削除するタスク。
 *
 * <p>指定したメタデータテンプレートを削除します。</p>
 * <p>テンプレートキーとスコープを指定します。</p>
 */
@LogicFlowElement(
		id = "im_boxV4ExDeleteMetadataTemplate",
	    category = BoxCategory.class,
	    index = 1840
)
public class DeleteMetadataTemplateTask extends AbstractBoxExTask<DeleteMetadataTemplateTaskMetadata, DeleteMetadataTemplateTask.Parameter, DeleteMetadataTemplateTask.Result> {

    /**
     * パラメータクラス。
     */
    public static class Parameter {
        /** テンプレートキー */
        private String templateKey;

        /** スコープ */
        private String scope;

        /**
         * スコープを取得します。
         *
         * @return スコープ
         */
        public String getScope() {
            return this.scope;
        }

        /**
         * テンプレートキーを取得します。
         *
         * @return テンプレートキー
         */
        public String getTemplateKey() {
            return this.templateKey;
        }

        /**
         * スコープを設定します。
         *
         * @param scope スコープ（"enterprise"または"global"）
         */
        @Required
        public void setScope(final String scope) {
            this.scope = scope;
        }

        /**
         * テンプレートキーを設定します。
         *
         * @param templateKey テンプレートキー
         */
        @Required
        public void setTemplateKey(final String templateKey) {
            this.templateKey = templateKey;
        }
    }

    /**
     * 結果クラス。
     */
    public static class Result {
        // 削除タスクなので返却値なし
    }

    /**
     * コンストラクタ。
     *
     * @param context ElementContext
     */
    public DeleteMetadataTemplateTask(final ElementContext context) {
        super(context);
    }

    /**
     * タスクを実行します。
     *
     * @param param パラメータ
     * @return 結果
     * @throws FlowExecutionException 実行例外
     */
    @Override
    public Result execute(final Parameter param) throws FlowExecutionException {
        // パラメータバリデーション
        this.validateParameters(param);

        // The try also covers getClientEx, so configuration and API failures from either call
        // reach the same catch.
        try {
            BoxClientEx client = this.getClientEx();
            // A null client is reported here rather than failing later with a NullPointerException
            // on deleteMetadataTemplate.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // テンプレートを削除
            client.deleteMetadataTemplate(
                    param.getTemplateKey(),
                    param.getScope()
            );

            // This point is reached only when deleteMetadataTemplate returns normally; any failure
            // leaves execute through an exception instead.
            return new Result();

        } catch (BoxAPIException | BoxConfigurationException e) {
            // The message is the fixed prefix followed by the original message, and the original
            // exception is kept as the cause.
            throw new RuntimeException("メタデータテンプレート削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーションを行います。
     *
     * @param param パラメータ
     * @throws IllegalArgumentException バリデーションエラー
     */
    private void validateParameters(final Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // Whitespace-only keys are rejected, but the key is passed to the client untrimmed.
        if (param.getTemplateKey() == null || param.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }

        // The blank check runs before the value check so that a null scope gets its own message.
        if (param.getScope() == null || param.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }

        // スコープの妥当性チェック
        String scope = param.getScope();
        // The match is exact and case-sensitive on the untrimmed value, so "Enterprise" or "
        // global" pass the blank check above but are rejected here.
        if (!"enterprise".equals(scope) && !"global".equals(scope)) {
            throw new IllegalArgumentException("スコープは 'enterprise' または 'global' を指定してください: " + scope);
        }
    }
}
