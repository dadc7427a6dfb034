/*
 * Uploads a file of caller-declared size into a folder through the extended client's large-file
 * upload, then reads the file back to report its details. execute checks the folder ID, file name,
 * content and a positive size. It streams the Binary's content, with the size and overwrite flag,
 * into uploadLargeFileExById, takes the new file's ID from the returned FileFull and fetches that
 * file again by ID. The Result is filled from this second fetch, so it needs both calls to
 * succeed, in that order.
 */
package org.example.box.ex.v10.logic.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.data.basic.Binary;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.UploadLargeFileTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * 大容量ファイルアップロードタスク.
 */
@LogicFlowElement(id = "im_boxV10ExUploadLargeFile", category = BoxCategory.class, index = 2020)
public class UploadLargeFileTaskV10 extends AbstractBoxExTaskV10<UploadLargeFileTaskV10Metadata, UploadLargeFileTaskV10.Parameter, UploadLargeFileTaskV10.Result> {

    /**
     * 大容量ファイルアップロードパラメータ.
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
        
        /**
         * ファイルサイズ(バイト).
         */
        private long fileSize;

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
        
        /**
         * Returned as a primitive long, so a size that was never set reads as 0, which
         * validateParameters rejects.
         */
        public long getFileSize() {
            return fileSize;
        }
        
        public String getFolderId() {
            return folderId;
        }
        
        @Required
        public void setFileContent(Binary fileContent) {
            this.fileContent = fileContent;
        }
        
        @Required
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
        
        /**
         * The size is given separately from the content. Nothing here compares it with the number
         * of bytes the stream actually yields; it is only passed on to the upload call.
         */
        @Required
        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }
        
        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }

    /**
     * 大容量ファイルアップロード結果.
     */
    public static class Result {
        
        /** ファイル作成日時. */
        private java.util.Date createdAt;
        /** ファイルID. */
        private String fileId;
        
        /** ファイル名. */
        private String fileName;
        
        /** ファイルサイズ. */
        private Long fileSize;
        
        /** 最終更新日時. */
        private java.util.Date modifiedAt;
        /** SHA1ハッシュ. */
        private String sha1;
        
        /** バージョン番号. */
        private String versionNumber;

        /**
         * Stays null when the fetched file has no creation time, because execute converts it only
         * when present.
         */
        public java.util.Date getCreatedAt() {
            return createdAt;
        }
        
        public String getFileId() {
            return fileId;
        }
        
        public String getFileName() {
            return fileName;
        }
        
        public Long getFileSize() {
            return fileSize;
        }
        
        public java.util.Date getModifiedAt() {
            return modifiedAt;
        }
        
        public String getSha1() {
            return sha1;
        }
        
        public String getVersionNumber() {
            return versionNumber;
        }
        
        public void setCreatedAt(java.util.Date createdAt) {
            this.createdAt = createdAt;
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
        
        public void setModifiedAt(java.util.Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }
        
        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }
        
        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * コンストラクタ.
     *
     * @param elementContext 要素コンテキスト
     */
    public UploadLargeFileTaskV10(ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * Validation runs before the client is obtained, so invalid input fails with
     * IllegalArgumentException and no upload is attempted.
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
                // Only the ID of this returned FileFull is used. Every Result field comes from the
                // fetch that follows.
                FileFull fileFull = client.uploadLargeFileExById(parameter.getFolderId(), parameter.getFileName(), inputStream, parameter.getFileSize(), parameter.isOverwrite());

                // 詳細なファイル情報を取得
                FileFull detailedFile = client.getFileInfoExById(fileFull.getId(), 
                    "id", "name", "size", "version_number", "sha1", "created_at", "modified_at");
                
                // 結果を作成
                Result result = new Result();
                result.setFileId(detailedFile.getId());
                result.setFileName(detailedFile.getName());
                result.setFileSize(detailedFile.getSize());
                result.setVersionNumber(detailedFile.getVersionNumber());
                result.setSha1(detailedFile.getSha1());
                
                // Both timestamps are null-checked before Date.from, so a missing value leaves
                // that Result field null instead of failing the task.
                if (detailedFile.getCreatedAt() != null) {
                    result.setCreatedAt(java.util.Date.from(detailedFile.getCreatedAt().toInstant()));
                }
                
                if (detailedFile.getModifiedAt() != null) {
                    result.setModifiedAt(java.util.Date.from(detailedFile.getModifiedAt().toInstant()));
                }

                return result;
            }

        } catch (BoxConfigurationException | IOException e) {
            // BoxConfigurationException from either client call and IOException from the stream,
            // including from closing it, become one RuntimeException that keeps the original as
            // its cause.
            throw new RuntimeException("大容量ファイルアップロードエラー: " + e.getMessage(), e);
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

        if (parameter.getFileName() == null || parameter.getFileName().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイル名が指定されていません。");
        }

        if (parameter.getFileContent() == null) {
            throw new IllegalArgumentException("ファイルコンテンツが指定されていません。");
        }

        // Zero and negative sizes are rejected. For example, an unset size of 0 fails here with
        // the value in the message, while 1 passes.
        if (parameter.getFileSize() <= 0) {
            throw new IllegalArgumentException("ファイルサイズが不正です: " + parameter.getFileSize());
        }
    }
}
