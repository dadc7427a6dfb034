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
import org.example.box.ex.v10.logic.file.metadata.GetFileInfoTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;
import org.example.box.v10.sdkgen.schemas.filefull.FileFullLockField;

/**
 * Box APIを使用してファイルの情報を取得するタスククラスです。
 *
 * 指定されたファイルIDのファイル情報（メタデータ）を取得します。
 */
@LogicFlowElement(id = "im_boxV10ExGetFileInfo", category = BoxCategory.class, index = 2110)
public class GetFileInfoTaskV10
        extends AbstractBoxExTaskV10<GetFileInfoTaskV10Metadata, GetFileInfoTaskV10.Parameter, GetFileInfoTaskV10.Result> {

    /**
     * タスクの入力パラメータを定義するクラスです。
     */
    public static class Parameter {
        
        /**
         * ファイルIDです。
         */
        private String fileId;

        /**
         * ファイルIDを返します。
         *
         * @return the fileId
         */
        public String getFileId() {
            return this.fileId;
        }

        /**
         * ファイルIDを設定します。
         *
         * @param fileId the fileId to set
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * タスクの出力結果を定義するクラスです。
     */
    public static class Result {
        
        /**
         * ファイルID
         */
        private String fileId;
        
        /**
         * ファイル名
         */
        private String fileName;
        
        /**
         * ファイルサイズ（バイト）
         */
        private Long fileSize;
        
        /**
         * バージョン番号
         */
        private String versionNumber;
        
        /**
         * SHA-1ハッシュ値
         */
        private String sha1;
        
        /**
         * 説明
         */
        private String description;
        
        /**
         * タグ
         */
        private String[] tags;
        
        /**
         * 作成日時
         */
        private Date createdAt;
        
        /**
         * 更新日時
         */
        private Date modifiedAt;
        
        /**
         * 所有者ID
         */
        private String ownedById;
        
        /**
         * 所有者名
         */
        private String ownedByName;
        
        /**
         * ロック状態
         */
        private Boolean isLocked;

        /**
         * 作成日時を返します。
         *
         * @return the createdAt
         */
        public Date getCreatedAt() {
            return this.createdAt;
        }

        /**
         * 説明を返します。
         *
         * @return the description
         */
        public String getDescription() {
            return this.description;
        }

        /**
         * ファイルIDを返します。
         *
         * @return the fileId
         */
        public String getFileId() {
            return this.fileId;
        }

        /**
         * ファイル名を返します。
         *
         * @return the fileName
         */
        public String getFileName() {
            return this.fileName;
        }

        /**
         * ファイルサイズ（バイト）を返します。
         *
         * @return the fileSize
         */
        public Long getFileSize() {
            return this.fileSize;
        }

        /**
         * ロック状態を返します。
         *
         * @return the isLocked
         */
        public Boolean getIsLocked() {
            return this.isLocked;
        }

        /**
         * 更新日時を返します。
         *
         * @return the modifiedAt
         */
        public Date getModifiedAt() {
            return this.modifiedAt;
        }

        /**
         * 所有者IDを返します。
         *
         * @return the ownedById
         */
        public String getOwnedById() {
            return this.ownedById;
        }

        /**
         * 所有者名を返します。
         *
         * @return the ownedByName
         */
        public String getOwnedByName() {
            return this.ownedByName;
        }

        /**
         * SHA-1ハッシュ値を返します。
         *
         * @return the sha1
         */
        public String getSha1() {
            return this.sha1;
        }

        /**
         * タグを返します。
         *
         * @return the tags
         */
        public String[] getTags() {
            return this.tags;
        }

        /**
         * バージョン番号を返します。
         *
         * @return the versionNumber
         */
        public String getVersionNumber() {
            return this.versionNumber;
        }

        /**
         * 作成日時を設定します。
         *
         * @param createdAt the createdAt to set
         */
        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * 説明を設定します。
         *
         * @param description the description to set
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * ファイルIDを設定します。
         *
         * @param fileId the fileId to set
         */
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * ファイル名を設定します。
         *
         * @param fileName the fileName to set
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * ファイルサイズ（バイト）を設定します。
         *
         * @param fileSize the fileSize to set
         */
        public void setFileSize(Long fileSize) {
            this.fileSize = fileSize;
        }

        /**
         * ロック状態を設定します。
         *
         * @param isLocked the isLocked to set
         */
        public void setIsLocked(Boolean isLocked) {
            this.isLocked = isLocked;
        }

        /**
         * 更新日時を設定します。
         *
         * @param modifiedAt the modifiedAt to set
         */
        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }

        /**
         * 所有者IDを設定します。
         *
         * @param ownedById the ownedById to set
         */
        public void setOwnedById(String ownedById) {
            this.ownedById = ownedById;
        }

        /**
         * 所有者名を設定します。
         *
         * @param ownedByName the ownedByName to set
         */
        public void setOwnedByName(String ownedByName) {
            this.ownedByName = ownedByName;
        }

        /**
         * SHA-1ハッシュ値を設定します。
         *
         * @param sha1 the sha1 to set
         */
        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        /**
         * タグを設定します。
         *
         * @param tags the tags to set
         */
        public void setTags(String[] tags) {
            this.tags = tags;
        }

        /**
         * バージョン番号を設定します。
         *
         * @param versionNumber the versionNumber to set
         */
        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * コンストラクタ。
     *
     * @param elementContext フローエレメント情報
     */
    public GetFileInfoTaskV10(final ElementContext elementContext) {
        super(elementContext);
    }

    /**
     * Only the listed fields are requested from Box. Every getter mapped below relies on its name
     * being in that list, so a new Result field needs its Box field name added there too. Anything
     * Box leaves out stays null in the Result.
     */
    @Override
    public Result execute(final Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        this.validateParameters(parameter);

        try {
            // Box API クライアントを取得
            BoxClientExV10 clientExV10 = this.getClientExV10();

            // ファイル情報を取得
            FileFull fileInfo = clientExV10.getFileInfoExById(
                parameter.getFileId(),
                "id", "name", "size", "version_number", "sha1", "description", "tags",
                "created_at", "modified_at", "owned_by", "lock"
            );

            // 結果を構築
            var result = new Result();
            // These values are copied without null checks, so each may be null in the Result when
            // Box returns no value.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            // The size is a boxed Long. It is kept boxed so that a missing size stays null instead
            // of becoming 0.
            result.setFileSize(fileInfo.getSize());
            // The version number is carried as a String here, unlike the int used by the version
            // download and delete tasks.
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            // Missing tags leave the Result's tags null rather than an empty array. toArray(new
            // String[0]) builds a new array of exactly the list's size, so later changes to it do
            // not touch fileInfo.
            if (fileInfo.getTags() != null) {
                result.setTags(fileInfo.getTags().toArray(new String[0]));
            }
            if (fileInfo.getCreatedAt() != null) {
                // The timestamp is converted through its Instant. Date carries no offset, so the
                // point in time is kept and the original offset is dropped.
                result.setCreatedAt(Date.from(fileInfo.getCreatedAt().toInstant()));
            }
            if (fileInfo.getModifiedAt() != null) {
                // Same conversion as the creation time. A missing value leaves modifiedAt null.
                result.setModifiedAt(Date.from(fileInfo.getModifiedAt().toInstant()));
            }
            // Without owner data both owner fields stay null together. They are never set from
            // different sources.
            if (fileInfo.getOwnedBy() != null) {
                result.setOwnedById(fileInfo.getOwnedBy().getId());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }
            
            // ロック状態を判定
            FileFullLockField lockField = fileInfo.getLock();
            // Unlike the other fields, isLocked is never null. An absent lock object means false,
            // and the lock's details are not examined.
            result.setIsLocked(lockField != null); // ロック情報が存在する場合はtrue

            return result;

        } catch (BoxConfigurationException e) {
            // Only configuration errors are wrapped. The message gets a prefix and the cause is
            // kept.
            throw new RuntimeException("ファイル情報取得エラー: " + e.getMessage(), e);
        }
    }

    /**
     * 入力パラメータを検証します。
     *
     * @param parameter 入力パラメータ
     * @throws IllegalArgumentException パラメータが不正な場合
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // A whitespace-only ID is rejected. A valid ID is passed to Box untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }

}
