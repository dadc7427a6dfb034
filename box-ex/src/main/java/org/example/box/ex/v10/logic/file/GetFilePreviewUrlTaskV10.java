/*
 * Looks up a Box preview URL for a file and returns it with the file's id and name. execute
 * validates the file id and gets the client from the base class. It then calls
 * getFilePreviewUrlExById, followed by getFileInfoExById limited to the "id" and "name" fields,
 * and copies both answers into Result. Two requests are made per run, in that order, so a failure
 * in the second discards a URL already obtained. A BoxConfigurationException from either call is
 * rewrapped as a RuntimeException with the preview-URL error prefix.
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
import org.example.box.ex.v10.logic.file.metadata.GetFilePreviewUrlTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * Box APIを使用してファイルのプレビューURLを取得するタスククラスです。
 *
 * 指定されたファイルIDに対応するプレビューURLを取得します。
 */
@LogicFlowElement(id = "im_boxV10ExGetFilePreviewUrl", category = BoxCategory.class, index = 2220)
public class GetFilePreviewUrlTaskV10
        extends AbstractBoxExTaskV10<GetFilePreviewUrlTaskV10Metadata, GetFilePreviewUrlTaskV10.Parameter, GetFilePreviewUrlTaskV10.Result> {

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
            // Stored as given; execute rejects null or blank ids.
            this.fileId = fileId;
        }
    }

    /**
     * タスクの出力結果を定義するクラスです。
     */
    public static class Result {
        
        /**
         * ファイルID
         */
        private String fileId;
        
        /**
         * ファイル名
         */
        private String fileName;
        
        /**
         * プレビューURL
         */
        private String previewUrl;

        /**
         * ファイルIDを返します。
         *
         * @return the fileId
         */
        public String getFileId() {
            return this.fileId;
        }

        /**
         * ファイル名を返します。
         *
         * @return the fileName
         */
        public String getFileName() {
            return this.fileName;
        }

        /**
         * プレビューURLを返します。
         *
         * @return the previewUrl
         */
        public String getPreviewUrl() {
            return this.previewUrl;
        }

        /**
         * ファイルIDを設定します。
         *
         * @param fileId the fileId to set
         */
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * ファイル名を設定します。
         *
         * @param fileName the fileName to set
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * プレビューURLを設定します。
         *
         * @param previewUrl the previewUrl to set
         */
        public void setPreviewUrl(String previewUrl) {
            // Filled from the first API call, while the other two fields come from the second.
            this.previewUrl = previewUrl;
        }
    }

    /**
     * コンストラクタ。
     *
     * @param elementContext フローエレメント情報
     */
    public GetFilePreviewUrlTaskV10(final ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * Input checks happen before the try block, so an IllegalArgumentException reaches the flow
     * unwrapped and no request is sent.
     */
    @Override
    public Result execute(final Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        this.validateParameters(parameter);

        // The client is obtained once and reused for both requests.
        try {
            // Box API クライアントを取得
            BoxClientExV10 clientExV10 = this.getClientExV10();

            // プレビューURLを取得
            String previewUrl = clientExV10.getFilePreviewUrlExById(parameter.getFileId());

            // ファイル情報も取得（結果に含めるため）
            FileFull fileInfo = clientExV10.getFileInfoExById(parameter.getFileId(), "id", "name");

            // 結果を構築
            var result = new Result();
            // The id placed in Result comes from the file-info response, not from the parameter
            // string.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            result.setPreviewUrl(previewUrl);

            return result;

        } catch (BoxConfigurationException e) {
            // Both calls sit in one try, so a configuration failure during the file-info lookup is
            // also reported under the preview-URL error text.
            throw new RuntimeException("ファイルプレビューURL取得エラー: " + e.getMessage(), e);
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
        // Whitespace-only ids such as "  " fail here, since trim().isEmpty() is true for them.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }

}
