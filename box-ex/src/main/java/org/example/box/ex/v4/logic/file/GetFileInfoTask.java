/*
 * Reads a fixed set of attributes of one Box file and flattens them into a Result of plain values
 * for the logic flow. execute validates the ID, takes the extended client from the base class and
 * asks it for the file info with an explicit list of field names. It then copies each value
 * across. The tag list becomes an array, the owner is split into separate ID and name values, and
 * the lock object becomes a locked flag. Configuration failures are rethrown as RuntimeException
 * with the cause kept.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxFile;
import com.box.sdk.BoxLock;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.GetFileInfoTaskMetadata;

/**
 * ファイル情報取得タスククラス
 */
@LogicFlowElement(
        id = "im_boxV4ExGetFileInfo",
        category = BoxCategory.class,
        index = 310
)
public class GetFileInfoTask extends AbstractBoxExTask<GetFileInfoTaskMetadata, GetFileInfoTask.Parameter, GetFileInfoTask.Result> {

    public GetFileInfoTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
            
            // The info is requested for exactly these field names. A new Result value taken from
            // another info field also needs that field's name added to this list.
            BoxFile.Info fileInfo = client.getFileInfoExById(param.getFileId(), "id", "name", "size", "version_number", 
                "sha1", "description", "tags", "created_at", "modified_at", "owned_by", "lock");

            Result result = new Result();
            // The ID stored in the Result comes from this response, not from the parameter.
            result.setFileId(fileInfo.getID());
            result.setFileName(fileInfo.getName());
            result.setFileSize(fileInfo.getSize());
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            // A null tag list stays null rather than becoming an empty array. For example, a list
            // of "a" and "b" becomes a two-element array.
            result.setTags(fileInfo.getTags() != null ? 
                fileInfo.getTags().toArray(new String[0]) : null);
            result.setCreatedAt(fileInfo.getCreatedAt());
            result.setModifiedAt(fileInfo.getModifiedAt());
            // When there is no owner, both owner values are left null and no call is made on the
            // missing object.
            if (fileInfo.getOwnedBy() != null) {
                result.setOwnedById(fileInfo.getOwnedBy().getID());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }
            
            // lock is in the requested field list. A null lock maps to false and any non-null lock
            // maps to true, and no other lock details are copied.
            BoxLock lock = fileInfo.getLock();
            result.setIsLocked(lock != null);

            return result;

        } catch (BoxConfigurationException e) {
            throw new RuntimeException("ファイル情報取得エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // Whitespace-only IDs are rejected. A valid ID is still sent untrimmed.
        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }

    /**
     * 入力パラメータ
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
     * 出力結果
     */
    public static class Result {
        private String fileId;
        private String fileName;
        private Long fileSize;
        /**
         * Kept as a String, the type that getVersionNumber returns, not as a number.
         */
        private String versionNumber;
        private String sha1;
        private String description;
        /**
         * Null when the info carried no tag list. Otherwise it is a new array built from that
         * list.
         */
        private String[] tags;
        private Date createdAt;
        private Date modifiedAt;
        /**
         * This field and ownedByName are filled together from the owner, and both stay null when
         * there is no owner.
         */
        private String ownedById;
        private String ownedByName;
        /**
         * execute always sets this field, so it is never null after execute. It is true only when
         * the info carried a lock.
         */
        private Boolean isLocked;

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

        public Boolean getIsLocked() {
            return isLocked;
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

        public void setIsLocked(Boolean isLocked) {
            this.isLocked = isLocked;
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
}
