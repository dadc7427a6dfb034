/*
 * Uploads binary content from a logic-flow input into a Box folder chosen by folder ID, then
 * returns the new file's identity and version details. execute validates the Parameter, gets the
 * extended client from the base task, and streams the content through uploadFileExById. It then
 * makes a second request with getFileInfoExById for the version number, SHA-1 and timestamps, and
 * merges both responses into a Result. Bad input fails with IllegalArgumentException before any
 * client call, while configuration and I/O failures are wrapped in RuntimeException.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxFile;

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

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.UploadFileTaskMetadata;

/**
 * ファイルアップロードタスク
 */
@LogicFlowElement(
    id = "im_boxV4ExUploadFile",
    category = BoxCategory.class,
    index = 210
)
public class UploadFileTask extends AbstractBoxExTask<UploadFileTaskMetadata, UploadFileTask.Parameter, UploadFileTask.Result> {

    /** パラメータ */
    public static class Parameter {
        /**
         * Destination folder. validateParameters rejects null and whitespace-only values, so "  "
         * trims to "" and fails before any upload starts.
         */
        private String folderId;
        private Binary fileContent;
        private String fileName;
        /**
         * Because this is a primitive, it stays false unless the flow sets it, and it is passed
         * unchanged to uploadFileExById.
         */
        private boolean overwrite;

        public Binary getFileContent() {
            return fileContent;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFolderId() {
            return folderId;
        }

        public boolean isOverwrite() {
            return overwrite;
        }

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

        public void setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
        }
    }

    /** 結果 */
    public static class Result {
        /**
         * Filled from two sources: fileId, fileName and fileSize come from the upload response,
         * and the other four fields come from the follow-up info request.
         */
        private String fileId;
        private String fileName;
        private Long fileSize;
        private String versionNumber;
        private String sha1;
        private Date createdAt;
        private Date modifiedAt;

        public Date getCreatedAt() {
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

        public Date getModifiedAt() {
            return modifiedAt;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getSha1() {
            return sha1;
        }

        public void setCreatedAt(Date createdAt) {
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

        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public UploadFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(parameter);

        // The catch clause covers only BoxConfigurationException and IOException, so the
        // RuntimeException thrown for a null client propagates unwrapped.
        try {
            BoxClientEx clientEx = getClientEx();
            if (clientEx == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // Try-with-resources closes the content stream after both Box requests, and also when
            // either one throws. An IOException from opening or closing the stream is wrapped by
            // the outer catch.
            try (InputStream inputStream = parameter.getFileContent().getInputStream()) {
                // フォルダIDを指定してアップロード
                BoxFile.Info uploadedFile = clientEx.uploadFileExById(
                    parameter.getFolderId(),
                    parameter.getFileName(),
                    inputStream,
                    parameter.isOverwrite()
                );

                // 詳細情報を取得
                BoxFile.Info fileInfo = clientEx.getFileInfoExById(
                    uploadedFile.getID(),
                    "version_number", "sha1", "created_at", "modified_at"
                );

                // 結果をセットして返す
                Result result = new Result();
                // ID, name and size are read from the upload response, because fileInfo was
                // requested with only the four field names passed above.
                result.setFileId(uploadedFile.getID());
                result.setFileName(uploadedFile.getName());
                result.setFileSize(uploadedFile.getSize());
                result.setVersionNumber(fileInfo.getVersionNumber());
                result.setSha1(fileInfo.getSha1());
                result.setCreatedAt(fileInfo.getCreatedAt());
                result.setModifiedAt(fileInfo.getModifiedAt());

                return result;
            }

        } catch (BoxConfigurationException | IOException e) {
            // The message is the fixed prefix plus the cause's message, and the cause is kept so
            // the original stack trace survives.
            throw new RuntimeException("ファイルアップロードエラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーション
     *
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        // Checks run in order and stop at the first failure. A parameter missing both folder ID
        // and file name reports only the folder ID message.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }

        if (parameter.getFileName() == null || parameter.getFileName().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイル名が指定されていません。");
        }

        // Only null is rejected, so a Binary with no bytes still reaches the upload call.
        if (parameter.getFileContent() == null) {
            throw new IllegalArgumentException("ファイルコンテンツが指定されていません。");
        }
    }
}
