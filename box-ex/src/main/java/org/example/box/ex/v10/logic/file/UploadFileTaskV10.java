/*
 * Uploads one file's content from a Binary into a folder through the extended client and reports
 * the new file's ID, name and size. execute checks the folder ID, file name and content, then
 * opens the content's stream. It passes the stream with the overwrite flag to uploadFileExById and
 * builds the Result from the FileFull that call returns. Configuration and I/O failures are
 * rethrown as RuntimeException.
 */
package org.example.box.ex.v10.logic.file;

import java.io.IOException;
import java.io.InputStream;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.data.basic.Binary;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.UploadFileTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * ファイルアップロードタスク.
 */
@LogicFlowElement(id = "im_boxV10ExUploadFile", category = BoxCategory.class, index = 2010)
public class UploadFileTaskV10 extends AbstractBoxExTaskV10<UploadFileTaskV10Metadata, UploadFileTaskV10.Parameter, UploadFileTaskV10.Result> {

    /**
     * ファイルアップロードパラメータ.
     */
    public static class Parameter {
        
        /**
         * アップロード先のフォルダID.
         */
        private String folderId;
        
        /**
         * アップロードするファイル名.
         */
        private String fileName;
        
        /**
         * アップロードするファイルのコンテンツ.
         */
        private Binary fileContent;

        private boolean overwrite;

        public boolean isOverwrite() {
            return overwrite;
        }

        public void setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
        }

        public Binary getFileContent() {
            return fileContent;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFolderId() {
            return folderId;
        }

        /**
         * validateParameters repeats these required checks. Null content, and a null or
         * whitespace-only folder ID or file name, are rejected before any upload.
         */
        @Required
        public void setFileContent(Binary fileContent) {
            this.fileContent = fileContent;
        }

        @Required
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }

    /**
     * ファイルアップロード結果.
     */
    public static class Result {
        
        /** ファイルのID. */
        private String fileId;
        
        /** ファイル名. */
        private String fileName;
        
        /** ファイルサイズ. */
        private Long fileSize;

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public Long getFileSize() {
            return fileSize;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(Long fileSize) {
            this.fileSize = fileSize;
        }
    }

    /**
     * コンストラクタ.
     *
     * @param elementContext 要素コンテキスト
     */
    public UploadFileTaskV10(ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * No second fetch is made after the upload, so the Result holds only what the upload call
     * itself returned.
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(parameter);

        try {
            // クライアント取得
            BoxClientExV10 client = getClientExV10();

            // ファイルアップロード実行
            try (InputStream inputStream = parameter.getFileContent().getInputStream()) {
                // The upload call reads the stream while try-with-resources keeps it open. The
                // stream is closed after the Result is built, or when the upload throws.
                FileFull fileFull = client.uploadFileExById(parameter.getFolderId(), parameter.getFileName(), inputStream, parameter.isOverwrite());

                // 結果を作成
                Result result = new Result();
                result.setFileId(fileFull.getId());
                result.setFileName(fileFull.getName());
                result.setFileSize(fileFull.getSize());

                return result;
            }

        } catch (BoxConfigurationException | IOException e) {
            // IOException from opening, reading or closing the stream and
            // BoxConfigurationException are wrapped in one RuntimeException that keeps the cause.
            // The IllegalArgumentException from validation is thrown before the try and is not
            // caught here.
            throw new RuntimeException("ファイルアップロードエラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーション.
     *
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }

        // A name such as " a.txt " passes, because only the trimmed copy is tested. The untrimmed
        // name is what gets uploaded.
        if (parameter.getFileName() == null || parameter.getFileName().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイル名が指定されていません。");
        }

        if (parameter.getFileContent() == null) {
            throw new IllegalArgumentException("ファイルコンテンツが指定されていません。");
        }
    }
}
