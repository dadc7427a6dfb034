/*
 * Releases the lock on a Box file given its ID and returns the file's current details. execute
 * validates the input, gets the extended client from the base task, calls the unlock, and then
 * reads the file back with ten requested fields. Those fields are copied into a Result, with the
 * owner flattened into an ID and a name. Nothing from the unlock call itself is kept, so the fetch
 * that follows supplies every reported value. Configuration exceptions are rethrown as
 * RuntimeException with the cause attached, and invalid input fails before any remote call.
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
import org.example.box.ex.v4.logic.file.metadata.UnlockFileTaskMetadata;

/**
 * Box SDK V4 ファイルロック解除タスク。
 *
 * <p>ファイルのロックを解除する。</p>
 */
@LogicFlowElement(
        id = "im_boxV4ExUnlockFile",
        category = BoxCategory.class,
        index = 390
)
public class UnlockFileTask extends AbstractBoxExTask<UnlockFileTaskMetadata, UnlockFileTask.Parameter, UnlockFileTask.Result> {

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
     * Same shape as the other file tasks' results, so a flow can handle the file after an unlock
     * the same way it handles it after a restore or an update.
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

    public UnlockFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Checked first, so a null parameter or blank ID never leads to a client lookup or an
        // unlock request.
        validateParameters(parameter);

        try {
            BoxClientEx client = getClientEx();
            // Guards the unlock call below against a null client and reports a configuration
            // problem instead.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // ファイルのロックを解除
            client.unlockFileExById(parameter.getFileId());

            // 最新の情報を取得
            BoxFile.Info fileInfo = client.getFileInfoExById(parameter.getFileId(),
                    "id", "name", "size", "version_number", "sha1", "description", "tags",
                    "created_at", "modified_at", "owned_by");

            // Built only from fileInfo, the state read after unlocking; a field that Box omits
            // from the response stays null in the result.
            Result result = new Result();
            result.setFileId(fileInfo.getID());
            result.setFileName(fileInfo.getName());
            result.setFileSize(fileInfo.getSize());
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            // The list is converted to an array only when present, so a missing tag list yields
            // null, and an empty list yields a zero-length array.
            result.setTags(fileInfo.getTags() != null ? fileInfo.getTags().toArray(new String[0]) : null);
            result.setCreatedAt(fileInfo.getCreatedAt());
            result.setModifiedAt(fileInfo.getModifiedAt());

            // owned_by may be absent, in which case both owner fields remain null instead of
            // failing on getID().
            if (fileInfo.getOwnedBy() != null) {
                result.setOwnedById(fileInfo.getOwnedBy().getID());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }

            return result;

        } catch (jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException e) {
            // Wraps only BoxConfigurationException; the prefixed message identifies the unlock
            // step, and getCause() returns the original exception.
            throw new RuntimeException("ファイルロック解除エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // Whitespace-only IDs count as missing: "  " becomes "" after trim() and is rejected.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
