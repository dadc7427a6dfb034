/*
 * Moves one file into another parent folder through the client, then reads the moved file again to
 * return its id, name, size, version number and SHA-1. Both ids are validated as non-blank before
 * the client is obtained, and the client is null-checked. Configuration errors from either client
 * call are rethrown as unchecked exceptions with the cause attached.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxFile;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.MoveFileTaskMetadata;

/**
 * ファイル移動タスク
 */
@LogicFlowElement(id = "im_boxV4ExMoveFile", category = BoxCategory.class, index = 290)
public class MoveFileTask extends AbstractBoxExTask<MoveFileTaskMetadata, MoveFileTask.Parameter, MoveFileTask.Result> {

    /**
     * validateParameters rejects the task when either field is null or blank, checking fileId
     * first.
     */
    public static class Parameter {
        private String fileId;
        private String destinationParentFolderId;

        public String getDestinationParentFolderId() {
            return destinationParentFolderId;
        }

        public String getFileId() {
            return fileId;
        }

        @Required
        public void setDestinationParentFolderId(String destinationParentFolderId) {
            this.destinationParentFolderId = destinationParentFolderId;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    public static class Result {
        private String fileId;
        private String fileName;
        private Long fileSize;
        private String versionNumber;
        private String sha1;

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public Long getFileSize() {
            return fileSize;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getSha1() {
            return sha1;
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

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }
    }

    public MoveFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();
            // A missing client becomes a RuntimeException with a fixed message, so neither client
            // call is attempted.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // Only the id of the info returned here is used; every value in Result comes from the
            // second call.
            BoxFile.Info fileInfo = client.moveFileExById(param.getFileId(), param.getDestinationParentFolderId());

            // Looks up the id from the move's response rather than param.getFileId(), so the
            // result describes the file that response names, limited to these five fields.
            BoxFile.Info detailedInfo = client.getFileInfoExById(fileInfo.getID(),
                "id", "name", "size", "version_number", "sha1");

            Result result = new Result();
            result.setFileId(detailedInfo.getID());
            result.setFileName(detailedInfo.getName());
            result.setFileSize(detailedInfo.getSize());
            result.setVersionNumber(detailedInfo.getVersionNumber());
            result.setSha1(detailedInfo.getSha1());

            return result;
        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped, with its message after a fixed prefix and
            // itself as cause; other runtime exceptions from the client propagate unchanged.
            throw new RuntimeException("ファイル移動エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        // Checked after fileId, so when both ids are blank the fileId message is the one thrown.
        if (param.getDestinationParentFolderId() == null || param.getDestinationParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("移動先親フォルダIDが指定されていません。");
        }
    }
}
