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
import org.example.box.ex.v10.logic.file.metadata.UnlockFileTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * Box API v10 ファイルロック解除処理ロジック [v10_ex].
 * 
 * <p>
 * 指定したファイルのロックを解除するタスクです。
 * BoxClientExV10.unlockFileExById() メソッドを使用し、以下の機能を提供します：
 * 
 * <ul>
 * <ol>
 * ファイルIDを指定してファイルロック解除を実行
 * </ol>
 * <ol>
 * ロック解除後のファイル情報を返却
 * </ol>
 * </ul>
 * </p>
 * 
 * <p>
 * <strong>パラメータ:</strong>
 * <ul>
 * <ol>
 * <strong>fileId:</strong> ロック解除対象のファイルのID (必須)
 * </ol>
 * </ul>
 * </p>
 * 
 * <p>
 * <strong>戻り値:</strong>
 * <ul>
 * <ol>
 * ロック解除後のファイル情報 (Result オブジェクト)
 * </ol>
 * </ul>
 * </p>
 */
@LogicFlowElement(
    id = "im_boxV10ExUnlockFile",
    category = BoxCategory.class,
    index = 2190
)
public class UnlockFileTaskV10 extends AbstractBoxExTaskV10<
    UnlockFileTaskV10Metadata,
    UnlockFileTaskV10.Parameter,
    UnlockFileTaskV10.Result> {

    /**
     * ファイルロック解除処理のパラメータクラス.
     * 
     * Box API v10 ファイルロック解除処理で使用するパラメータを定義します。
     */
    public static class Parameter {

        /** ロック解除対象のファイルID（必須） */
        private String fileId;

        /**
         * {@code fileId} プロパティを取得します。
         * 
         * @return fileId プロパティ
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * {@code fileId} プロパティを設定します。
         * 
         * @param fileId fileId プロパティ
         */
        @Required
        public void setFileId(String fileId) {
            // @Required marks the property as mandatory for the flow element. The null and blank
            // values are also rejected by validateParameters.
            this.fileId = fileId;
        }
    }

    /**
     * ファイルロック解除処理の結果クラス.
     * 
     * Box API v10 ファイルロック解除処理の結果を格納するクラスです。
     */
    public static class Result {

        /** ロック解除後のファイルID */
        private String fileId;
        
        /** ロック解除後のファイル名 */
        private String fileName;
        
        /** ファイルサイズ */
        private Long fileSize;
        
        /** バージョン番号 */
        private String versionNumber;
        
        /** SHA1ハッシュ値 */
        private String sha1;
        
        /** ファイルの説明 */
        private String description;
        
        /** ファイルのタグ */
        private String[] tags;
        
        /** 作成日時 */
        private Date createdAt;
        
        /** 変更日時 */
        private Date modifiedAt;
        
        /** 所有者ID */
        private String ownedById;
        
        /** 所有者名 */
        private String ownedByName;

        /**
         * {@code createdAt} プロパティを取得します。
         * 
         * @return createdAt プロパティ
         */
        public Date getCreatedAt() {
            return createdAt;
        }
        
        /**
         * {@code description} プロパティを取得します。
         * 
         * @return description プロパティ
         */
        public String getDescription() {
            return description;
        }
        
        /**
         * {@code fileId} プロパティを取得します。
         * 
         * @return fileId プロパティ
         */
        public String getFileId() {
            return fileId;
        }
        
        /**
         * {@code fileName} プロパティを取得します。
         * 
         * @return fileName プロパティ
         */
        public String getFileName() {
            return fileName;
        }
        
        /**
         * {@code fileSize} プロパティを取得します。
         * 
         * @return fileSize プロパティ
         */
        public Long getFileSize() {
            return fileSize;
        }
        
        /**
         * {@code modifiedAt} プロパティを取得します。
         * 
         * @return modifiedAt プロパティ
         */
        public Date getModifiedAt() {
            return modifiedAt;
        }
        
        /**
         * {@code ownedById} プロパティを取得します。
         * 
         * @return ownedById プロパティ
         */
        public String getOwnedById() {
            return ownedById;
        }
        
        /**
         * {@code ownedByName} プロパティを取得します。
         * 
         * @return ownedByName プロパティ
         */
        public String getOwnedByName() {
            return ownedByName;
        }
        
        /**
         * {@code sha1} プロパティを取得します。
         * 
         * @return sha1 プロパティ
         */
        public String getSha1() {
            return sha1;
        }
        
        /**
         * {@code tags} プロパティを取得します。
         * 
         * @return tags プロパティ
         */
        public String[] getTags() {
            return tags;
        }
        
        /**
         * {@code versionNumber} プロパティを取得します。
         * 
         * @return versionNumber プロパティ
         */
        public String getVersionNumber() {
            return versionNumber;
        }
        
        /**
         * {@code createdAt} プロパティを設定します。
         * 
         * @param createdAt createdAt プロパティ
         */
        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }
        
        /**
         * {@code description} プロパティを設定します。
         * 
         * @param description description プロパティ
         */
        public void setDescription(String description) {
            this.description = description;
        }
        
        /**
         * {@code fileId} プロパティを設定します。
         * 
         * @param fileId fileId プロパティ
         */
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
        
        /**
         * {@code fileName} プロパティを設定します。
         * 
         * @param fileName fileName プロパティ
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
        
        /**
         * {@code fileSize} プロパティを設定します。
         * 
         * @param fileSize fileSize プロパティ
         */
        public void setFileSize(Long fileSize) {
            this.fileSize = fileSize;
        }
        
        /**
         * {@code modifiedAt} プロパティを設定します。
         * 
         * @param modifiedAt modifiedAt プロパティ
         */
        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }
        
        /**
         * {@code ownedById} プロパティを設定します。
         * 
         * @param ownedById ownedById プロパティ
         */
        public void setOwnedById(String ownedById) {
            this.ownedById = ownedById;
        }
        
        /**
         * {@code ownedByName} プロパティを設定します。
         * 
         * @param ownedByName ownedByName プロパティ
         */
        public void setOwnedByName(String ownedByName) {
            this.ownedByName = ownedByName;
        }
        
        /**
         * {@code sha1} プロパティを設定します。
         * 
         * @param sha1 sha1 プロパティ
         */
        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }
        
        /**
         * {@code tags} プロパティを設定します。
         * 
         * @param tags tags プロパティ
         */
        public void setTags(String[] tags) {
            this.tags = tags;
        }
        
        /**
         * {@code versionNumber} プロパティを設定します。
         * 
         * @param versionNumber versionNumber プロパティ
         */
        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * コンストラクタ.
     * 
     * @param context エレメントコンテキスト
     */
    public UnlockFileTaskV10(ElementContext context) {
        super(context);
    }

    /**
     * ファイルロック解除処理を実行します.
     * 
     * 拡張版クライアントを使用してBox APIに接続し、
     * 指定したファイルのロックを解除します。
     * 
     * @param parameter 処理パラメータ
     * @return ファイルロック解除処理結果
     * @throws FlowExecutionException フロー実行例外
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        validateParameters(parameter);
        
        // Only BoxConfigurationException is turned into a RuntimeException here. Every other
        // exception thrown by the client calls passes through unchanged.
        try {
            // 拡張版クライアントの取得
            final BoxClientExV10 client = getClientExV10();
            
            // ファイルロック解除処理の実行
            client.unlockFileExById(parameter.getFileId());
            
            // ロック解除後のファイル情報を取得
            final FileFull fileInfo = client.getFileInfoExById(
                parameter.getFileId(),
                "id", "name", "size", "version_number", "sha1", 
                "description", "tags", "created_at", "modified_at",
                "owned_by"
            );
            
            // 結果の作成
            final Result result = new Result();
            // The result is built from a separate lookup by the parameter's ID made after the
            // unlock; the unlock call returns nothing that is used. Fields absent from the
            // lookup's list are not fetched, so a new Result property needs its field name added
            // there as well.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            // Size is copied as a boxed Long, so a missing size remains null rather than 0.
            result.setFileSize(fileInfo.getSize());
            // This holds the file's version_number after unlocking, as a String.
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            
            // タグの設定
            if (fileInfo.getTags() != null) {
                // Tags are set only when the response carries a list; otherwise the field stays
                // null. An empty list becomes an empty array, so "no tags" is distinguishable from
                // "not returned".
                result.setTags(fileInfo.getTags().toArray(new String[0]));
            }
            
            // 日時情報の設定
            if (fileInfo.getCreatedAt() != null) {
                // Either timestamp may be missing, and then its Date stays null. Converting
                // through Instant preserves the moment in time but not the offset.
                result.setCreatedAt(Date.from(fileInfo.getCreatedAt().toInstant()));
            }
            if (fileInfo.getModifiedAt() != null) {
                result.setModifiedAt(Date.from(fileInfo.getModifiedAt().toInstant()));
            }
            
            // 所有者情報の設定
            if (fileInfo.getOwnedBy() != null) {
                // The owner is optional. Without it, ownedById and ownedByName both stay null;
                // with it, they are always filled together.
                result.setOwnedById(fileInfo.getOwnedBy().getId());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }
            
            return result;
            
        } catch (final BoxConfigurationException e) {
            // A fixed prefix is added to the message, and the original exception is kept as the
            // cause.
            throw new RuntimeException("ファイルロック解除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの検証を行います.
     * 
     * @param parameter 検証対象のパラメータ
     * @throws IllegalArgumentException パラメータが無効な場合
     */
    private void validateParameters(Parameter parameter) {
        // This runs before the client is obtained, so a bad parameter raises
        // IllegalArgumentException without reaching the API.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        // A blank or whitespace-only ID is rejected. An accepted ID is passed to the client
        // untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
