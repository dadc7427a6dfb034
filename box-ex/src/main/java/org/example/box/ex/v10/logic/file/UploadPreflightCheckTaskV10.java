/*
 * Asks Box whether a file with a given name and size could be uploaded into a folder, and returns
 * a yes/no flag with a Japanese message instead of uploading anything. The parameters are
 * validated first. The preflight call's BoxSDKError is caught and turned into canUpload false, so
 * a refusal by Box is an ordinary result and not a flow failure. Only a client-configuration
 * problem is rethrown, wrapped in RuntimeException.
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
import org.example.box.ex.v10.logic.file.metadata.UploadPreflightCheckTaskV10Metadata;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;

/**
 * フロー要素: ファイルアップロード事前チェック（V10拡張）。
 * ファイルサイズと名前をプリフライトチェックしてアップロード可否を返す。
 */
@LogicFlowElement(
        id = "im_boxV10ExUploadPreflightCheck",
        category = BoxCategory.class,
        index = 2210
)
public class UploadPreflightCheckTaskV10 extends AbstractBoxExTaskV10<UploadPreflightCheckTaskV10Metadata, UploadPreflightCheckTaskV10.Parameter, UploadPreflightCheckTaskV10.Result> {

    /**
     * fileSize is a primitive long, so a value that is never set reads as 0, which validation
     * accepts.
     */
    public static class Parameter {
        private String folderId;
        private String fileName;
        private long fileSize;

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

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
     * canUpload is a boxed Boolean, but execute sets it to true or false on every path that
     * returns a Result.
     */
    public static class Result {
        private Boolean canUpload;
        private String message;

        public Boolean getCanUpload() {
            return canUpload;
        }

        public String getMessage() {
            return message;
        }

        public void setCanUpload(Boolean canUpload) {
            this.canUpload = canUpload;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public UploadPreflightCheckTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        validateParameters(parameter);

        try {
            BoxClientExV10 client = getClientExV10();
            Result result = new Result();

            // The inner try separates a refusal by Box from a configuration failure: the call
            // returning normally is taken as permission to upload.
            try {
                client.uploadPreflightCheckExById(parameter.getFolderId(), parameter.getFileName(), parameter.getFileSize());
                result.setCanUpload(true);
                result.setMessage("アップロード可能です。");
            } catch (BoxSDKError e) {
                result.setCanUpload(false);
                StringBuilder msg = new StringBuilder("アップロードできません: ");
                // The detail uses the cause's toString first, otherwise a non-empty message,
                // otherwise nothing. If neither exists, the message is just the fixed prefix.
                if (e.getCause() != null) {
                    msg.append(" (詳細: ").append(e.getCause().toString()).append(")");
                } else if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                    msg.append(" (詳細: ").append(e.getMessage()).append(")");
                }
                result.setMessage(msg.toString());
            }

            return result;
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("アップロード事前チェックエラー: " + e.getMessage(), e);
        }
    }

    /**
     * A size of 0 is allowed and -1 is rejected with "-1" in the message; blank names or folder
     * ids such as " " fail after trimming.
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
        if (parameter.getFileSize() < 0) {
            throw new IllegalArgumentException("ファイルサイズは0以上を指定してください: " + parameter.getFileSize());
        }
    }
}
