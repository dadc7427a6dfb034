/*
 * Changes a Box file's name, description or tags, each only when supplied, and returns the file as
 * it reads after the change. execute validates the ID, obtains the client, fetches the current
 * info, writes the supplied values onto that object, and sends it back through
 * updateFileInfoExById. It then fetches the file a second time with ten fields to build the
 * Result. The hasUpdate flag ties the three optional inputs together: when none of them is usable,
 * the task fails before any update is sent. Configuration errors are rewrapped as unchecked
 * exceptions.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxFile;

import java.util.Arrays;
import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.UpdateFileInfoTaskMetadata;

/**
 * Box SDK V4 ファイル情報更新タスク。
 *
 * <p>新しい名前、説明、タグなどのファイル情報を更新する。更新したい項目のみ指定可能。</p>
 */
@LogicFlowElement(
        id = "im_boxV4ExUpdateFileInfo",
        category = BoxCategory.class,
        index = 320
)
public class UpdateFileInfoTask extends AbstractBoxExTask<UpdateFileInfoTaskMetadata, UpdateFileInfoTask.Parameter, UpdateFileInfoTask.Result> {

    /**
     * Only fileId is required; newName, description and tags are optional, but at least one must
     * be usable or execute throws.
     */
    public static class Parameter {
        private String fileId;
        private String newName;
        private String description;
        private String[] tags;

        public String getDescription() {
            return description;
        }

        public String getFileId() {
            return fileId;
        }

        public String getNewName() {
            return newName;
        }

        public String[] getTags() {
            return tags;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setNewName(String newName) {
            this.newName = newName;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }
    }

    /**
     * Snapshot read after the update; owned_by is split into ownedById and ownedByName, and tags
     * are held as an array.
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

    public UpdateFileInfoTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Checks only the ID; whether there is anything to update is decided later, after the
        // first fetch.
        validateParameters(parameter);

        try {
            BoxClientEx client = getClientEx();
            // Reports a missing client by message instead of a NullPointerException at the first
            // fetch.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // ファイル情報を取得
            BoxFile.Info currentInfo = client.getFileInfoExById(parameter.getFileId());

            // 更新するフィールドを設定（入力パラメータがある場合のみ）
            boolean hasUpdate = false;

            // A blank newName such as "  " is ignored rather than rejected and does not set
            // hasUpdate; a non-blank name is sent untrimmed.
            if (parameter.getNewName() != null && !parameter.getNewName().trim().isEmpty()) {
                currentInfo.setName(parameter.getNewName());
                hasUpdate = true;
            }

            // Unlike newName, any non-null description counts, including "", so an empty string is
            // sent as the new description.
            if (parameter.getDescription() != null) {
                currentInfo.setDescription(parameter.getDescription());
                hasUpdate = true;
            }

            // The tag list is replaced as a whole, and an empty array becomes an empty list that
            // still sets hasUpdate. Arrays.asList returns a fixed-size view backed by the
            // parameter's array, not a copy.
            if (parameter.getTags() != null) {
                currentInfo.setTags(Arrays.asList(parameter.getTags()));
                hasUpdate = true;
            }

            // This check comes after the first getFileInfoExById, so a request with nothing to
            // update still makes one call to Box first. The catch below does not handle this
            // IllegalArgumentException, so it reaches the caller as is.
            if (!hasUpdate) {
                throw new IllegalArgumentException("更新する項目が指定されていません。newName, description, または tags を指定してください。");
            }

            // ファイル情報を更新
            client.updateFileInfoExById(parameter.getFileId(), currentInfo);

            // 最新の情報を取得
            BoxFile.Info latestInfo = client.getFileInfoExById(parameter.getFileId(),
                    "id", "name", "size", "version_number", "sha1", "description", "tags",
                    "created_at", "modified_at", "owned_by");

            // Values come from latestInfo, a fresh read after the update, so they show what Box
            // stored rather than what was sent.
            Result result = new Result();
            result.setFileId(latestInfo.getID());
            result.setFileName(latestInfo.getName());
            result.setFileSize(latestInfo.getSize());
            result.setVersionNumber(latestInfo.getVersionNumber());
            result.setSha1(latestInfo.getSha1());
            result.setDescription(latestInfo.getDescription());
            // A null tag list stays null; otherwise it is copied into a new array of the same
            // length and order.
            result.setTags(latestInfo.getTags() != null ? latestInfo.getTags().toArray(new String[0]) : null);
            result.setCreatedAt(latestInfo.getCreatedAt());
            result.setModifiedAt(latestInfo.getModifiedAt());

            // Owner fields stay null when no owned_by user is returned.
            if (latestInfo.getOwnedBy() != null) {
                result.setOwnedById(latestInfo.getOwnedBy().getID());
                result.setOwnedByName(latestInfo.getOwnedBy().getName());
            }

            return result;

        } catch (jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException e) {
            // Only configuration errors are rewrapped here, and the original exception is kept as
            // the cause.
            throw new RuntimeException("ファイル情報更新エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // newName, description and tags are not checked here; the hasUpdate logic in execute
        // decides whether any of them is usable.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
