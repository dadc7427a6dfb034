/*
 * Locks one Box file and reports the file's details as read after the lock. execute validates the
 * Parameter and gets the v10 client from the base class. It sends the lock request, then fetches
 * the file with a fixed field list and copies ID, name, size, version, SHA-1, description, tags,
 * timestamps and owner into a Result. Because the two client calls run in that order, the reported
 * details are read after the lock request returns. A BoxConfigurationException from either call
 * becomes a RuntimeException that keeps the original as its cause.
 */
package org.example.box.ex.v10.logic.file;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.LockFileTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * v10ファイルロックタスクLockFileTaskV10.
 */
@LogicFlowElement(id = "im_boxV10ExLockFile", category = BoxCategory.class, index = 2180)
public class LockFileTaskV10 extends
        AbstractBoxExTaskV10<LockFileTaskV10Metadata, LockFileTaskV10.Parameter, LockFileTaskV10.Result> {

    /**
     * パラメータのファイルロックタスクLockFileTaskV10.Parameter.
     */
    public static class Parameter {
        /**
         * Required ID of the file; the same value is used for both the lock and the follow-up
         * lookup.
         */
        private String fileId;

        /**
         * ファイルIDを取得する。
         * @return ファイルID
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * ファイルIDを設定する。
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * リザルト情報のファイルロックタスクLockFileTaskV10.Result.
     */
    public static class Result {
        /**
         * Result fields stay null whenever the fetched file's value is null; tags in particular
         * stays null, not empty, when the file has no tag list.
         */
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

    /**
     * LockFileTaskV10コンストラクタ.
     * @param context エレメントコンテキスト
     */
    public LockFileTaskV10(ElementContext context) {
        // The context goes to the base class unchanged; execute obtains its client through the
        // inherited getClientExV10.
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(parameter);

        // Locking comes first and the details come from a separate lookup by the same ID; if the
        // lock call throws, no lookup is made and no Result is built.
        try {
            // Box EX API v10 クライアントの取得
            BoxClientExV10 client = getClientExV10();

            // ファイルロック
            client.lockFileExById(parameter.getFileId());

            // ロック後のファイル情報を取得
            FileFull fileInfo = client.getFileInfoExById(
                parameter.getFileId(),
                "id",
                "name",
                "size",
                "version_number",
                "sha1",
                "description",
                "tags",
                "created_at",
                "modified_at",
                "owned_by"
            );

            // 結果の設定
            Result result = new Result();
            // Simple values are copied directly from the fetched file, so each one is null when
            // its source value is null.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            result.setFileSize(fileInfo.getSize());
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            if (fileInfo.getTags() != null) {
                // The tag list becomes an array sized to the list, keeping its order; a null list
                // leaves tags null.
                result.setTags(fileInfo.getTags().toArray(new String[0]));
            }
            
            // 日時をDateに変換
            if (fileInfo.getCreatedAt() != null) {
                // Both timestamps are converted through their Instant, keeping the moment and
                // dropping the offset; null timestamps leave the fields null.
                result.setCreatedAt(Date.from(fileInfo.getCreatedAt().toInstant()));
            }
            if (fileInfo.getModifiedAt() != null) {
                result.setModifiedAt(Date.from(fileInfo.getModifiedAt().toInstant()));
            }
            
            // Owner ID and name come from one owned_by object, so they are set together or both
            // left null.
            if (fileInfo.getOwnedBy() != null) {
                result.setOwnedById(fileInfo.getOwnedBy().getId());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }

            return result;

        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped, with a message prefix and the original as
            // cause; validation errors and other exceptions propagate unchanged.
            throw new RuntimeException("ファイルロックエラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーション.
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        // Checks run before the client is obtained, so an invalid request never reaches Box.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // trim() makes a whitespace-only ID count as missing; a valid ID is passed on untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
