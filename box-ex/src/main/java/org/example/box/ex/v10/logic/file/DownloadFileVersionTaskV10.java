/*
 * Fetches one version of a Box file into memory and returns it as Binary. execute validates the
 * file id and version number, gets the client from the base class, and lets
 * downloadFileVersionExById write the content into a ByteArrayOutputStream. The buffered bytes are
 * then wrapped in a ByteArrayBinary inside Result. Unlike the plain file download, the client
 * writes into a stream the task supplies instead of returning an array. IOException and
 * BoxConfigurationException are both rewrapped as RuntimeException, while bad input fails with
 * IllegalArgumentException before the try block.
 */
package org.example.box.ex.v10.logic.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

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
import org.example.box.ex.v10.logic.file.metadata.DownloadFileVersionTaskV10Metadata;

/**
 * Box APIを使用してファイルの特定バージョンをダウンロードするタスククラスです。
 *
 * 指定されたファイルIDとバージョン番号に対応するファイル内容をダウンロードします。
 */
@LogicFlowElement(id = "im_boxV10ExDownloadFileVersion", category = BoxCategory.class, index = 2050)
public class DownloadFileVersionTaskV10
        extends AbstractBoxExTaskV10<DownloadFileVersionTaskV10Metadata, DownloadFileVersionTaskV10.Parameter, DownloadFileVersionTaskV10.Result> {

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
            // An unset version stays 0 and fails validation, so the flow must supply a value of 1
            // or more.
            this.versionNumber = versionNumber;
        }
    }

    /**
     * タスクの出力結果を定義するクラスです。
     */
    public static class Result {
        
        /**
         * ダウンロードしたファイルバージョンのバイナリデータです。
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
    public DownloadFileVersionTaskV10(final ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * The result is fully buffered: memory use is about the size of the version, and briefly twice
     * that while toByteArray copies the buffer.
     */
    @Override
    public Result execute(final Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        this.validateParameters(parameter);

        try {
            // Box API クライアントを取得
            BoxClientExV10 clientExV10 = this.getClientExV10();

            // ByteArrayOutputStreamを使用してファイルバージョンをメモリ内にダウンロード
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                // The stream is passed in open; the client fills it, and the bytes are read back
                // only after this call returns.
                clientExV10.downloadFileVersionExById(
                    parameter.getFileId(),
                    parameter.getVersionNumber(),
                    outputStream
                );

                // 出力ストリームからバイト配列を取得
                byte[] fileData = outputStream.toByteArray();

                // 結果を構築
                var result = new Result();
                result.setFileContent(new ByteArrayBinary(fileData));

                // Returning from inside try-with-resources closes the stream after the Result is
                // built; closing a ByteArrayOutputStream has no effect on the bytes already copied
                // out.
                return result;

            }

        } catch (IOException | BoxConfigurationException e) {
            // IOException is caught here because ByteArrayOutputStream.close declares it. Both
            // kinds get the same version-download prefix and keep their cause.
            throw new RuntimeException("ファイルバージョンダウンロードエラー: " + e.getMessage(), e);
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
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        // For example, versionNumber 0 or -2 stops here with the message ending in ": 0" or ":
        // -2", and no API call is made.
        if (parameter.getVersionNumber() < 1) {
            throw new IllegalArgumentException("バージョン番号は1以上を指定してください: " + parameter.getVersionNumber());
        }
    }

}
