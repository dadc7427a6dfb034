/*
 * Removes one version of a Box file as a logic flow task. The flow fills a Parameter with a file
 * id and a version number. execute checks them in validateParameters, takes the client from the
 * base class and asks it to delete that version. An empty Result is returned on success, so later
 * flow steps get no data, only the fact that no exception was thrown.
 */
package org.example.box.ex.v10.logic.file;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.DeleteVersionTaskV10Metadata;

/**
 * Box APIを使用してファイルバージョンを削除するタスククラスです。
 *
 * ファイルの特定のバージョンを永続的に削除します。
 */
@LogicFlowElement(id = "im_boxV10ExDeleteVersion", category = BoxCategory.class, index = 2070)
public class DeleteVersionTaskV10
        extends AbstractBoxExTaskV10<DeleteVersionTaskV10Metadata, DeleteVersionTaskV10.Parameter, DeleteVersionTaskV10.Result> {

    /**
     * タスクの入力パラメータを定義するクラスです。
     */
    public static class Parameter {
        
        /**
         * ファイルIDです。
         */
        private String fileId;
        
        /**
         * バージョン番号です。
         */
        private int versionNumber;

        /**
         * ファイルIDを返します。
         *
         * @return the fileId
         */
        public String getFileId() {
            return this.fileId;
        }

        /**
         * バージョン番号を返します。
         *
         * @return the versionNumber
         */
        public int getVersionNumber() {
            return this.versionNumber;
        }

        /**
         * ファイルIDを設定します。
         *
         * @param fileId the fileId to set
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * バージョン番号を設定します。
         *
         * @param versionNumber the versionNumber to set
         */
        @Required
        public void setVersionNumber(int versionNumber) {
            // Stores the value as given; an int field starts at 0, so a flow that never sets it
            // leaves 0, which validateParameters rejects.
            this.versionNumber = versionNumber;
        }
    }

    /**
     * タスクの出力結果を定義するクラスです。
     */
    public static class Result {
        // 削除成功を示すためのマーカークラス
    }

    /**
     * コンストラクタ。
     *
     * @param elementContext フローエレメント情報
     */
    public DeleteVersionTaskV10(final ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * Validation runs before the try block, so its IllegalArgumentException reaches the caller
     * unwrapped, while a BoxConfigurationException from the client is wrapped below.
     */
    @Override
    public Result execute(final Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        this.validateParameters(parameter);

        try {
            // Box API クライアントを取得
            BoxClientExV10 clientExV10 = this.getClientExV10();

            // ファイルバージョンを削除
            clientExV10.deleteVersionExById(
                parameter.getFileId(),
                parameter.getVersionNumber()
            );

            // Result has no fields; returning it only shows that the delete call returned
            // normally.
            var result = new Result();
            return result;

        } catch (BoxConfigurationException e) {
            // The cause is kept, and the message gets the deletion-error prefix followed by the
            // original message.
            throw new RuntimeException("ファイルバージョン削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * 入力パラメータを検証します。
     *
     * @param parameter 入力パラメータ
     * @throws IllegalArgumentException パラメータが不正な場合
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // The id is trimmed only for this check: a value of "  " fails here, while " abc " passes
        // and is sent to the client with its spaces.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        // Version numbers start at 1; for example 0, the value when unset, gives the message
        // ending in ": 0".
        if (parameter.getVersionNumber() < 1) {
            throw new IllegalArgumentException("バージョン番号は1以上を指定してください: " + parameter.getVersionNumber());
        }
    }

}
