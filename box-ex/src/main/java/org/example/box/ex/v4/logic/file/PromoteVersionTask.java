/*
 * Calls promoteVersionExById with a file id and a version number, then reads the file's info again
 * and returns ten fields, including tags and owner. Input is checked first, version number
 * included, and then the client is null-checked. The read happens only if the promote call returns
 * without throwing. Configuration errors are rethrown unchecked with a fixed prefix and the
 * original cause.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxFile;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.PromoteVersionTaskMetadata;

/**
 * バージョン昇格タスク
 */
@LogicFlowElement(id = "im_boxV4ExPromoteVersion", category = BoxCategory.class, index = 340)
public class PromoteVersionTask extends AbstractBoxExTask<PromoteVersionTaskMetadata, PromoteVersionTask.Parameter, PromoteVersionTask.Result> {

    public static class Parameter {
        private String fileId;
        /**
         * A primitive int, so a value that was never set is 0 rather than null, and
         * validateParameters rejects 0.
         */
        private int versionNumber;

        public String getFileId() {
            return fileId;
        }

        public int getVersionNumber() {
            return versionNumber;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        @Required
        public void setVersionNumber(int versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * versionNumber here is a String taken from the re-read file info, not the int that was
     * requested, so the two can differ.
     */
    public static class Result {
        private String fileId;
        private String fileName;
        private Long fileSize;
        private String versionNumber;
        private String sha1;
        private String description;
        private String[] tags;
        private Date createdAt;
        private Date modifiedAt;
        private String ownedById;
        private String ownedByName;

        public Date getCreatedAt() {
            return createdAt;
        }

        public String getDescription() {
            return description;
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

        public String getOwnedById() {
            return ownedById;
        }

        public String getOwnedByName() {
            return ownedByName;
        }

        public String getSha1() {
            return sha1;
        }

        public String[] getTags() {
            return tags;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public void setOwnedById(String ownedById) {
            this.ownedById = ownedById;
        }

        public void setOwnedByName(String ownedByName) {
            this.ownedByName = ownedByName;
        }

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    public PromoteVersionTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();
            if (client == null) {
                // A missing client becomes a RuntimeException with a fixed message before any
                // promote call is made.
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // The validated number is passed through as given, e.g. 3 stays 3; this class does no
            // lookup of version ids and does not check the number against the file's history.
            client.promoteVersionExById(param.getFileId(), param.getVersionNumber());

            // The read comes after the promote call, so the snapshot shows the file as it is
            // afterwards; only the listed fields are requested, and each setter below reads one of
            // them.
            BoxFile.Info fileInfo = client.getFileInfoExById(param.getFileId(),
                "id", "name", "size", "version_number", "sha1",
                "description", "tags", "created_at", "modified_at", "owned_by");

            Result result = new Result();
            result.setFileId(fileInfo.getID());
            result.setFileName(fileInfo.getName());
            result.setFileSize(fileInfo.getSize());
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            // A null tag list yields a null array and an empty list yields a zero-length one, so
            // callers can tell the two apart.
            result.setTags(fileInfo.getTags() != null ? fileInfo.getTags().toArray(new String[0]) : null);
            result.setCreatedAt(fileInfo.getCreatedAt());
            result.setModifiedAt(fileInfo.getModifiedAt());

            // Owner id and name are filled together or both left null, avoiding a
            // NullPointerException for files without an owner.
            if (fileInfo.getOwnedBy() != null) {
                result.setOwnedById(fileInfo.getOwnedBy().getID());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }

            return result;
        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped, keeping its message after a fixed prefix
            // and itself as cause; validation errors are thrown before the try and are not
            // wrapped.
            throw new RuntimeException("バージョン昇格エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        // Lower bound only: 0 or -2 fails with the bad value appended to the message. There is no
        // upper check here, so a number above the file's newest version still reaches the client.
        if (param.getVersionNumber() < 1) {
            throw new IllegalArgumentException("バージョン番号は1以上を指定してください: " + param.getVersionNumber());
        }
    }
}
