/*
 * Uploads a new version of an existing Box file from a flow, then reads the file back and returns
 * its id, name, size, version number, SHA-1 and timestamps. Parameter carries the target file id
 * and the content, and validateParameters rejects bad input before any client call is made.
 * execute does its two client calls in a fixed order: the upload, then a metadata lookup on the id
 * the upload returned. Both calls run while the content stream is open. Client-configuration and
 * stream errors are rethrown as RuntimeException with a Japanese message prefix.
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

import lombok.SneakyThrows;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.UploadNewVersionTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * フロー要素: ボックスファイル新バージョンアップロード（V10拡張）。
 * 既存ファイルIDに対して新バージョンをアップロードし、ファイルのメタデータを返す。
 */
@LogicFlowElement(
        id = "im_boxV10ExUploadNewVersion",
        category = BoxCategory.class,
        index = 2030
)
public class UploadNewVersionTaskV10 extends AbstractBoxExTaskV10<UploadNewVersionTaskV10Metadata, UploadNewVersionTaskV10.Parameter, UploadNewVersionTaskV10.Result> {

    public static class Parameter {
        private Binary fileContent;
        private String fileId;

        public Binary getFileContent() {
            return fileContent;
        }

        public String getFileId() {
            return fileId;
        }

        @Required
        public void setFileContent(Binary fileContent) {
            this.fileContent = fileContent;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * Output copied field by field from the FileFull that the follow-up info request returns;
     * either timestamp stays null when Box returns none.
     */
    public static class Result {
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

        public String getSha1() {
            return sha1;
        }

        public String getVersionNumber() {
            return versionNumber;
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

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    public UploadNewVersionTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    @SneakyThrows
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Runs before the try block, so an IllegalArgumentException from validation reaches the
        // caller unwrapped rather than as the RuntimeException below.
        validateParameters(parameter);

        try {
            BoxClientExV10 client = getClientExV10();
            // try-with-resources closes the content stream after both client calls, whether they
            // return normally or throw.
            try (InputStream inputStream = parameter.getFileContent().getInputStream()) {
                // The result of this call is used only for its id; the fields returned to the flow
                // come from the separate info request below.
                FileFull uploadedFile = client.uploadNewVersionExById(parameter.getFileId(), inputStream);

                // The field names limit the info request to the attributes that Result needs; a
                // field added to Result must also be added to this list, or its getter here may
                // return null.
                FileFull fileInfo = client.getFileInfoExById(uploadedFile.getId(), "id", "name", "size",
                        "version_number", "sha1", "created_at", "modified_at");

                Result result = new Result();
                result.setFileId(fileInfo.getId());
                result.setFileName(fileInfo.getName());
                result.setFileSize(fileInfo.getSize());
                result.setVersionNumber(fileInfo.getVersionNumber());
                result.setSha1(fileInfo.getSha1());
                // The SDK timestamp is converted through toInstant into java.util.Date, which
                // Result exposes; the null check skips the conversion when Box omits the field.
                if (fileInfo.getCreatedAt() != null) {
                    result.setCreatedAt(Date.from(fileInfo.getCreatedAt().toInstant()));
                }
                if (fileInfo.getModifiedAt() != null) {
                    result.setModifiedAt(Date.from(fileInfo.getModifiedAt().toInstant()));
                }

                return result;
            }
        } catch (BoxConfigurationException | IOException e) {
            throw new RuntimeException("ファイル新バージョンアップロードエラー: " + e.getMessage(), e);
        }
    }

    /**
     * A fileId of "  " trims to "" and is rejected the same way as null; the content is checked
     * only for null, so an empty Binary passes.
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        if (parameter.getFileContent() == null) {
            throw new IllegalArgumentException("ファイルコンテンツが指定されていません。");
        }
    }
}
