/*
 * Restores a file from the Box trash by its ID and returns a wide snapshot of the restored file.
 * execute validates the ID, obtains the extended client, calls the restore, and then fetches the
 * file again by the same parameter ID, requesting ten fields. Those fields are mapped into a
 * Result, with owned_by split into an owner ID and an owner name. The return value of the restore
 * call is not used, so every reported value comes from the follow-up fetch. Configuration failures
 * are rewrapped as unchecked exceptions, and invalid input stops the task before Box is called.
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
import org.example.box.ex.v4.logic.file.metadata.RestoreFileTaskMetadata;

/**
 * Box SDK V4 ファイル復元タスク。
 *
 * <p>Boxのゴミ箱に移動されたファイルを復元する。</p>
 */
@LogicFlowElement(
        id = "im_boxV4ExRestoreFile",
        category = BoxCategory.class,
        index = 400
)
public class RestoreFileTask extends AbstractBoxExTask<RestoreFileTaskMetadata, RestoreFileTask.Parameter, RestoreFileTask.Result> {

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
     * Flat copy of the fetched file info, so the flow reads the owner as two plain strings and the
     * tags as an array rather than a list.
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

    public RestoreFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Validation precedes the client lookup, so bad input never reaches Box.
        validateParameters(parameter);

        try {
            BoxClientEx client = getClientEx();
            // A null client would otherwise fail with a NullPointerException at the restore call;
            // this gives a message pointing at the connection settings instead.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // ファイル復元
            client.restoreFileExById(parameter.getFileId());

            // 復元後の情報を取得
            BoxFile.Info fileInfo = client.getFileInfoExById(parameter.getFileId(),
                    "id", "name", "size", "version_number", "sha1", "description", "tags",
                    "created_at", "modified_at", "owned_by");

            // Every value is copied from fileInfo, the fetch made after the restore; fields not in
            // the requested list stay null.
            Result result = new Result();
            result.setFileId(fileInfo.getID());
            result.setFileName(fileInfo.getName());
            result.setFileSize(fileInfo.getSize());
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            // A null tag list stays null rather than becoming an empty array; for tags ["a", "b"]
            // the result holds a two-element array in the same order.
            result.setTags(fileInfo.getTags() != null ? fileInfo.getTags().toArray(new String[0]) : null);
            result.setCreatedAt(fileInfo.getCreatedAt());
            result.setModifiedAt(fileInfo.getModifiedAt());

            // Owner fields are left null when the info carries no owned_by user, which avoids
            // calling getID() on null.
            if (fileInfo.getOwnedBy() != null) {
                result.setOwnedById(fileInfo.getOwnedBy().getID());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }

            return result;

        } catch (jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException e) {
            // Only configuration errors are rewrapped, with the message prefixed and the cause
            // kept; other runtime exceptions from the client propagate as thrown.
            throw new RuntimeException("ファイル復元エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // An ID of only spaces, such as "   ", trims to empty and is rejected here.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
