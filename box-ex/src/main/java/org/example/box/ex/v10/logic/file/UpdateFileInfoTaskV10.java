/*
 * Updates a file's name, description and tags through the extended client, then returns the file's
 * state as it is read back afterwards. execute first checks that a file ID is present. It then
 * puts into one UpdateFileByIdRequestBody only the fields the Parameter supplies, and rejects the
 * call if none is supplied. After the update it fetches the same file by ID and copies the fetched
 * FileFull into a Result, converting timestamps to java.util.Date and tags to an array. The update
 * runs before the fetch, so the Result shows the values as they stand after the change.
 */
package org.example.box.ex.v10.logic.file;

import java.util.Arrays;
import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.UpdateFileInfoTaskV10Metadata;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBody;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * ファイル情報更新タスク.
 */
@LogicFlowElement(id = "im_boxV10ExUpdateFileInfo", category = BoxCategory.class, index = 2120)
public class UpdateFileInfoTaskV10 extends AbstractBoxExTaskV10<UpdateFileInfoTaskV10Metadata, UpdateFileInfoTaskV10.Parameter, UpdateFileInfoTaskV10.Result> {

    /**
     * ファイル情報更新パラメータ.
     */
    public static class Parameter {
        
        /**
         * ファイルID.
         */
        private String fileId;
        
        /**
         * 新しいファイル名（nullの場合は変更しない）.
         */
        private String newName;
        
        /**
         * ファイルの説明（nullの場合は変更しない）.
         */
        private String description;
        
        /**
         * ファイルのタグ（nullの場合は変更しない）.
         */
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
        
        /**
         * execute treats an empty or whitespace-only new name the same as null, so the name stays
         * unchanged. Description and tags do not follow this rule.
         */
        public void setNewName(String newName) {
            this.newName = newName;
        }
        
        /**
         * An empty array is still non-null, so execute sends an empty tag list instead of leaving
         * the tags untouched.
         */
        public void setTags(String[] tags) {
            this.tags = tags;
        }
    }

    /**
     * ファイル情報更新結果.
     */
    public static class Result {
        
        /**
         * ファイルID.
         */
        private String fileId;
        
        /**
         * ファイル名.
         */
        private String fileName;
        
        /**
         * ファイルサイズ（バイト）.
         */
        private Long fileSize;
        
        /**
         * ファイルのバージョン番号.
         */
        private String versionNumber;
        
        /**
         * SHA1ハッシュ.
         */
        private String sha1;
        
        /**
         * ファイルの説明.
         */
        private String description;
        
        /**
         * ファイルのタグ.
         */
        private String[] tags;
        
        /**
         * 作成日時.
         */
        private Date createdAt;
        
        /**
         * 最終更新日時.
         */
        private Date modifiedAt;
        
        /**
         * 所有者ID.
         */
        private String ownedById;
        
        /**
         * 所有者名.
         */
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
        
        /**
         * ownedById and ownedByName are both left null when the fetched file carries no owner.
         */
        public String getOwnedById() {
            return ownedById;
        }
        
        public String getOwnedByName() {
            return ownedByName;
        }
        
        public String getSha1() {
            return sha1;
        }
        
        /**
         * Stays null when the fetched file has no tag list, because execute sets it only when one
         * is present.
         */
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
     * コンストラクタ.
     *
     * @param elementContext 要素コンテキスト
     */
    public UpdateFileInfoTaskV10(ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * Validation runs before the client is obtained, so a null parameter or missing file ID fails
     * with IllegalArgumentException before any call to Box.
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(parameter);

        try {
            BoxClientExV10 client = getClientExV10();

            // 更新リクエストボディを作成
            UpdateFileByIdRequestBody.Builder bodyBuilder = new UpdateFileByIdRequestBody.Builder();
            
            // Records whether at least one field went into the body. Each of the three optional
            // fields can set it.
            boolean hasUpdate = false;
            
            // Example: newName "   " passes the null test, but trim() makes it empty, so it is
            // skipped and does not count as an update.
            if (parameter.getNewName() != null && !parameter.getNewName().trim().isEmpty()) {
                bodyBuilder.name(parameter.getNewName());
                hasUpdate = true;
            }
            
            // Any non-null description is sent, including "". Unlike the name rule, an empty
            // string here counts as an update and sets hasUpdate.
            if (parameter.getDescription() != null) {
                bodyBuilder.description(parameter.getDescription());
                hasUpdate = true;
            }
            
            if (parameter.getTags() != null) {
                // Arrays.asList wraps the caller's array as a fixed-size list backed by that
                // array; it does not copy it.
                bodyBuilder.tags(Arrays.asList(parameter.getTags()));
                hasUpdate = true;
            }

            // 少なくとも1つの項目を更新する必要がある
            if (!hasUpdate) {
                // Thrown inside the try but not caught by its catch, which handles only
                // BoxConfigurationException, so it reaches the caller unwrapped. Example: a
                // Parameter with only fileId set, or with newName "   " and nothing else, ends
                // here.
                throw new IllegalArgumentException("更新する項目が指定されていません。newName, description, または tags を指定してください。");
            }

            UpdateFileByIdRequestBody requestBody = bodyBuilder.build();

            // ファイル情報更新を実行
            client.updateFileInfoExById(parameter.getFileId(), requestBody);

            // 更新後の情報を取得
            FileFull updatedFile = client.getFileInfoExById(parameter.getFileId(),
                    "id", "name", "size", "version_number", "sha1", "description", "tags", 
                    "created_at", "modified_at", "owned_by");

            // 結果を作成
            Result result = new Result();
            // The Result is filled from the fetched file, not from the request, so fields the
            // update did not touch are reported with their current values.
            result.setFileId(updatedFile.getId());
            result.setFileName(updatedFile.getName());
            result.setFileSize(updatedFile.getSize());
            result.setVersionNumber(updatedFile.getVersionNumber());
            result.setSha1(updatedFile.getSha1());
            result.setDescription(updatedFile.getDescription());
            
            // toArray(new String[0]) copies the tag list into a new array sized to fit it.
            if (updatedFile.getTags() != null) {
                result.setTags(updatedFile.getTags().toArray(new String[0]));
            }
            
            // The returned timestamps are converted through toInstant into java.util.Date, which
            // keeps the instant but not the offset.
            result.setCreatedAt(java.util.Date.from(updatedFile.getCreatedAt().toInstant()));
            
            result.setModifiedAt(java.util.Date.from(updatedFile.getModifiedAt().toInstant()));
            
            if (updatedFile.getOwnedBy() != null) {
                result.setOwnedById(updatedFile.getOwnedBy().getId());
                result.setOwnedByName(updatedFile.getOwnedBy().getName());
            }
            
            return result;

        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped, into an unchecked RuntimeException whose
            // message prefixes the original message and which keeps the original as its cause.
            throw new RuntimeException("ファイル情報更新エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーション.
     *
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // trim() makes an ID of only spaces count as missing. For example, "  " fails here, while
        // " 123 " passes and is later sent untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
