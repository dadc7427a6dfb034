/*
 * Deletes the metadata instance that one file holds for a given template, using a file ID, a
 * template key and a scope. execute first runs validateParameters, which throws
 * IllegalArgumentException on a null parameter, on any blank field, or on a scope other than the
 * exact strings "enterprise" or "global". Only after that does it obtain the extended client and
 * pass the three values on. Success is signalled by an empty Result, and a
 * BoxConfigurationException is rethrown as a RuntimeException that keeps the original as its
 * cause.
 */
package org.example.box.ex.v10.logic.filemetadata;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.filemetadata.metadata.DeleteFileMetadataWithTemplateTaskV10Metadata;

/**
 * テンプレートを指定してファイルのメタデータを削除タスク
 */
@LogicFlowElement(
    id = "im_boxV10ExDeleteFileMetadataWithTemplate",
    category = BoxCategory.class,
    index = 3060
)
public class DeleteFileMetadataWithTemplateTaskV10 extends AbstractBoxExTaskV10<DeleteFileMetadataWithTemplateTaskV10Metadata, DeleteFileMetadataWithTemplateTaskV10.Parameter, DeleteFileMetadataWithTemplateTaskV10.Result> {

    /**
     * タスクのパラメータを定義する内部クラス
     */
    public static class Parameter {
        /**
         * 対象のファイルID
         */
        private String fileId;
        /**
         * テンプレートのキー
         */
        private String templateKey;
        /**
         * スコープ
         */
        private String scope;

        public String getFileId() {
            return fileId;
        }

        public String getScope() {
            return scope;
        }

        public String getTemplateKey() {
            return templateKey;
        }

        /**
         * ファイルIDの設定メソッド
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * スコープの設定メソッド
         * @param scope スコープ
         */
        @Required
        public void setScope(String scope) {
            // The value is stored exactly as given, with no trimming or case folding, so
            // validateParameters later checks exactly what the flow supplied.
            this.scope = scope;
        }

        /**
         * テンプレートキーの設定メソッド
         * @param templateKey テンプレートキー
         */
        @Required
        public void setTemplateKey(String templateKey) {
            this.templateKey = templateKey;
        }
    }

    /**
     * タスクの実行結果を定義する内部クラス
     */
    public static class Result {
    }

    /**
     * コンストラクタ
     * @param context エレメントコンテキスト
     */
    public DeleteFileMetadataWithTemplateTaskV10(ElementContext context) {
        super(context);
    }

    /**
     * タスクの実行メソッド
     * @param parameter パラメータを格納したクラス
     * @return 実行結果
     * @throws FlowExecutionException 実行例外
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Every check throws before getClientExV10 runs, so the client is never obtained or called
        // with incomplete input.
        validateParameters(parameter);
        try {
            BoxClientExV10 client = getClientExV10();
            // The argument order is file ID, then template key, then scope. All three have
            // already passed validation.
            client.deleteMetadataExById(parameter.getFileId(), parameter.getTemplateKey(), parameter.getScope());
            // Result has no fields, so returning without an exception is the only sign that the
            // delete call completed.
            return new Result();
        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is caught, whether it comes from obtaining the client
            // or from the delete call. Any other unchecked exception reaches the flow unchanged.
            throw new RuntimeException("メタデータ削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーションを行う
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        // The template key goes through the same blank check as the file ID. Spaces alone are
        // rejected, but the value is passed untrimmed.
        if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
            throw new IllegalArgumentException("テンプレートキーが指定されていません。");
        }
        // The blank check comes before the allowed-value check, so a null or all-space scope gets
        // the not-specified message rather than the list of allowed values.
        if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
            throw new IllegalArgumentException("スコープが指定されていません。");
        }
        // The comparison is exact, case-sensitive and on the untrimmed value. "global" passes,
        // while "Global", or " global" with a leading space, passes the blank check above but is
        // rejected here.
        if (!"enterprise".equals(parameter.getScope()) && !"global".equals(parameter.getScope())) {
            throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: " + parameter.getScope());
        }
    }
}
