/*
 * Calls the client's lockFileExById for one file, then reads the file back and returns ten of its
 * fields, including tags and owner. The read comes after the lock call, so the snapshot reflects
 * the file's state afterwards; if the lock call throws, no read is made. The client is
 * null-checked before use. Configuration errors from either call are rethrown unchecked with a
 * fixed prefix.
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
import org.example.box.ex.v4.logic.file.metadata.LockFileTaskMetadata;

/**
 * ファイルロックタスク
 */
@LogicFlowElement(id = "im_boxV4ExLockFile", category = BoxCategory.class, index = 380)
public class LockFileTask extends AbstractBoxExTask<LockFileTaskMetadata, LockFileTask.Parameter, LockFileTask.Result> {

    /**
     * Carries only fileId, which validateParameters requires to be non-null and non-blank.
     */
    public static class Parameter {
        private String fileId;

        public String getFileId() {
            return fileId;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * Flattened copy of the file info; versionNumber is a String because getVersionNumber returns
     * one here, and ownedById and ownedByName stay null when the info has no owner.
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

    public LockFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();
            // Turns a missing client into a RuntimeException with a fixed message, instead of a
            // NullPointerException on the lock call.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // Any return value is ignored; every Result value comes from the read that follows.
            client.lockFileExById(param.getFileId());

            // This field list decides what the returned info carries; each setter below reads one
            // of these ten fields, so a new Result property needs its field added here.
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
            // A null tag list becomes a null array, while an empty list becomes a zero-length
            // array, so callers can tell the two cases apart.
            result.setTags(fileInfo.getTags() != null ? fileInfo.getTags().toArray(new String[0]) : null);
            result.setCreatedAt(fileInfo.getCreatedAt());
            result.setModifiedAt(fileInfo.getModifiedAt());

            // Owner id and name are set together or not at all, which avoids a
            // NullPointerException for files whose info has no owner.
            if (fileInfo.getOwnedBy() != null) {
                result.setOwnedById(fileInfo.getOwnedBy().getID());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }

            return result;
        } catch (BoxConfigurationException e) {
            // Wraps only configuration errors, keeping the original message after the prefix and
            // the exception as cause; validation errors are thrown earlier, outside the try.
            throw new RuntimeException("ファイルロックエラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // A whitespace-only id fails here; a non-blank id is passed to the client untrimmed.
        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
