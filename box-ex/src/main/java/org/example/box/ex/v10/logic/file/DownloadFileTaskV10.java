/*
 * Fetches a whole Box file into memory and hands it to the flow as Binary. execute validates the
 * file id, gets the client from the base class, receives the content as a byte array from
 * downloadFileExById, and wraps it in a ByteArrayBinary placed in Result. Only
 * BoxConfigurationException is turned into a RuntimeException; validation errors come out as
 * IllegalArgumentException before any API call.
 */
package org.example.box.ex.v10.logic.file;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.data.basic.Binary;
import jp.co.intra_mart.foundation.logic.data.basic.ByteArrayBinary;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.DownloadFileTaskV10Metadata;

/**
 * Box APIを使用してファイルをダウンロードするタスククラスです。
 *
 * 指定されたファイルIDのファイル内容をダウンロードします。
 */
@LogicFlowElement(id = "im_boxV10ExDownloadFile", category = BoxCategory.class, index = 2040)
public class DownloadFileTaskV10
        extends AbstractBoxExTaskV10<DownloadFileTaskV10Metadata, DownloadFileTaskV10.Parameter, DownloadFileTaskV10.Result> {

    /**
     * タスクの入力パラメータを定義するクラスです。
     */
    public static class Parameter {
        
        /**
         * ファイルIDです。
         */
        private String fileId;

        /**
         * ファイルIDを返します。
         *
         * @return the fileId
         */
        public String getFileId() {
            return this.fileId;
        }

        /**
         * ファイルIDを設定します。
         *
         * @param fileId the fileId to set
         */
        @Required
        public void setFileId(String fileId) {
            // Stored as given; null or blank ids are caught only when execute runs.
            this.fileId = fileId;
        }
    }

    /**
     * タスクの出力結果を定義するクラスです。
     */
    public static class Result {
        
        /**
         * ダウンロードしたファイルのバイナリデータです。
         */
        private Binary fileContent;

        /**
         * ファイルのバイナリデータを返します。
         *
         * @return the fileContent
         */
        public Binary getFileContent() {
            return this.fileContent;
        }

        /**
         * ファイルのバイナリデータを設定します。
         *
         * @param fileContent the fileContent to set
         */
        public void setFileContent(Binary fileContent) {
            this.fileContent = fileContent;
        }
    }

    /**
     * コンストラクタ。
     *
     * @param elementContext フローエレメント情報
     */
    public DownloadFileTaskV10(final ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * The whole file is held as one byte array, so memory use grows with the file size.
     */
    @Override
    public Result execute(final Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        this.validateParameters(parameter);

        try {
            // Box API クライアントを取得
            BoxClientExV10 clientExV10 = this.getClientExV10();

            // Box APIを呼び出してファイルをダウンロード
            byte[] fileData = clientExV10.downloadFileExById(parameter.getFileId());

            // 結果を構築
            var result = new Result();
            // ByteArrayBinary adapts the raw bytes to the Binary type that Result exposes to the
            // flow.
            result.setFileContent(new ByteArrayBinary(fileData));

            return result;

        } catch (BoxConfigurationException e) {
            // The cause is kept, and the message gets the download-error prefix.
            throw new RuntimeException("ファイルダウンロードエラー: " + e.getMessage(), e);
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
        // Rejects null, empty and whitespace-only ids, such as a single tab, before any request is
        // made.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }

}
