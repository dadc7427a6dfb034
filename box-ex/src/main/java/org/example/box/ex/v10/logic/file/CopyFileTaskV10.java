/*
 * Copies a Box file into a destination folder under a new name and reports the copy's id, name,
 * size, version number and SHA-1. execute first checks the three parameters, then gets the
 * extended client and copies the file. It then fetches the copy again by its new id with an
 * explicit field list and moves those fields into a Result. BoxSDKError and
 * BoxConfigurationException are rethrown as RuntimeException with the cause kept.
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
import org.example.box.ex.v10.logic.file.metadata.CopyFileTaskV10Metadata;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * ファイルコピーを実行するタスク（V10拡張）。
 * <p>
 * 既存のファイルを指定されたフォルダにコピーします。
 * </p>
 */
@LogicFlowElement(id = "im_boxV10ExCopyFile", category = BoxCategory.class, index = 2080)
public class CopyFileTaskV10 extends AbstractBoxExTaskV10<CopyFileTaskV10Metadata, CopyFileTaskV10.Parameter, CopyFileTaskV10.Result> {

    public static class Parameter {
        private String fileId;
        private String destinationParentFolderId;
        private String newName;

        public String getDestinationParentFolderId() {
            return destinationParentFolderId;
        }

        public String getFileId() {
            return fileId;
        }

        public String getNewName() {
            return newName;
        }

        @Required
        public void setDestinationParentFolderId(String destinationParentFolderId) {
            this.destinationParentFolderId = destinationParentFolderId;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        @Required
        public void setNewName(String newName) {
            this.newName = newName;
        }
    }

    /**
     * Output bean whose five fields are filled in execute from the refetched file info, not from
     * the copy response.
     */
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

        public String getSha1() {
            return sha1;
        }

        public String getVersionNumber() {
            return versionNumber;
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

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    public CopyFileTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Validation runs outside the try block, so an IllegalArgumentException reaches the caller
        // unwrapped, unlike the Box errors caught below.
        validateParameters(parameter);

        try {
            BoxClientExV10 client = getClientExV10();

            // ファイルをコピー
            FileFull copiedFile = client.copyFileExById(
                    parameter.getFileId(),
                    parameter.getDestinationParentFolderId(),
                    parameter.getNewName());

            // コピーしたファイルの情報を取得
            FileFull fileInfo = client.getFileInfoExById(
                    copiedFile.getId(),
                    "id", "name", "size", "version_number", "sha1", "created_at", "modified_at");

            // 結果を生成
            Result result = new Result();
            // These values come from the second request for the new copy's id with the listed
            // fields, so the Result reflects what that request returns rather than the copy call's
            // own response.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            result.setFileSize(fileInfo.getSize());
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());

            return result;

        } catch (BoxSDKError | BoxConfigurationException e) {
            // Both caught types are wrapped with a prefixed message and the original as cause; any
            // exception not listed in the catch propagates unchanged.
            throw new RuntimeException("ファイルコピーエラー: " + e.getMessage(), e);
        }
    }

    /**
     * Checks run in the order parameter, fileId, destination folder, new name, so only the first
     * missing value is reported. trim() makes "  " count as missing, but the untrimmed value is
     * still what execute sends.
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        if (parameter.getDestinationParentFolderId() == null || parameter.getDestinationParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("コピー先親フォルダIDが指定されていません。");
        }
        if (parameter.getNewName() == null || parameter.getNewName().trim().isEmpty()) {
            throw new IllegalArgumentException("コピー先ファイル名が指定されていません。");
        }
    }
}
