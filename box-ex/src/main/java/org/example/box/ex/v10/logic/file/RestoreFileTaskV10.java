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
import org.example.box.ex.v10.logic.file.metadata.RestoreFileTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * Box API v10 ファイル復元処理ロジック [v10_ex].
 * 
 * <p>
 * 指定したファイルをゴミ箱から復元するタスクです。
 * BoxClientExV10.restoreFileExById() メソッドを使用し、以下の機能を提供します：
 * 
 * <ul>
 * <ol>
 * ファイルIDを指定してファイル復元を実行
 * </ol>
 * <ol>
 * 復元後のファイル情報を返却
 * </ol>
 * </ul>
 * </p>
 * 
 * <p>
 * <strong>パラメータ:</strong>
 * <ul>
 * <ol>
 * <strong>fileId:</strong> 復元対象のファイルのID (必須)
 * </ol>
 * </ul>
 * </p>
 * 
 * <p>
 * <strong>戻り値:</strong>
 * <ul>
 * <ol>
 * 復元後のファイル情報 (Result オブジェクト)
 * </ol>
 * </ul>
 * </p>
 */
@LogicFlowElement(
    id = "im_boxV10ExRestoreFile",
    category = BoxCategory.class,
    index = 2200
)
public class RestoreFileTaskV10 extends AbstractBoxExTaskV10<
    RestoreFileTaskV10Metadata,
    RestoreFileTaskV10.Parameter,
    RestoreFileTaskV10.Result> {

    /**
     * ファイル復元処理のパラメータクラス.
     * 
     * Box API v10 ファイル復元処理で使用するパラメータを定義します。
     */
    public static class Parameter {

        /** 復元対象のファイルID（必須） */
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
            // @Required marks the property as mandatory for the flow element. validateParameters
            // repeats the null and blank check at run time.
            this.fileId = fileId;
        }
    }

    /**
     * ファイル復元処理の結果クラス.
     * 
     * Box API v10 ファイル復元処理の結果を格納するクラスです。
     */
    public static class Result {

        /** 復元後のファイルID */
        private String fileId;
        
        /** 復元後のファイル名 */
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
    public RestoreFileTaskV10(ElementContext context) {
        super(context);
    }

    /**
     * ファイル復元処理を実行します.
     * 
     * 拡張版クライアントを使用してBox APIに接続し、
     * 指定したファイルをゴミ箱から復元します。
     * 
     * @param parameter 処理パラメータ
     * @return ファイル復元処理結果
     * @throws FlowExecutionException フロー実行例外
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        validateParameters(parameter);
        
        // Only BoxConfigurationException is caught and rewrapped. Other exceptions from the
        // restore or the lookup leave execute as they are.
        try {
            // 拡張版クライアントの取得
            final BoxClientExV10 client = getClientExV10();
            
            // ファイル復元処理の実行
            client.restoreFileExById(parameter.getFileId());
            
            // 復元後のファイル情報を取得
            final FileFull fileInfo = client.getFileInfoExById(
                parameter.getFileId(),
                "id", "name", "size", "version_number", "sha1", 
                "description", "tags", "created_at", "modified_at",
                "owned_by"
            );
            
            // 結果の作成
            final Result result = new Result();
            // All values come from a fresh lookup by the parameter's ID made after the restore, so
            // nothing is taken from the restore call itself. A new Result property also needs its
            // field name added to that lookup.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            // Size is a boxed Long, so a size missing from the response stays null instead of 0.
            result.setFileSize(fileInfo.getSize());
            // The version number is read from the restored file as a String, not computed here.
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            
            // タグの設定
            if (fileInfo.getTags() != null) {
                // This is set only when tags were returned; otherwise the field keeps its null
                // default. An empty list gives an empty array, so "no tags" and "not returned"
                // stay distinct.
                result.setTags(fileInfo.getTags().toArray(new String[0]));
            }
            
            // 日時情報の設定
            if (fileInfo.getCreatedAt() != null) {
                // Each timestamp is optional, and a missing one leaves its Date null. The
                // conversion goes through Instant, which keeps the moment but drops the offset.
                result.setCreatedAt(Date.from(fileInfo.getCreatedAt().toInstant()));
            }
            if (fileInfo.getModifiedAt() != null) {
                result.setModifiedAt(Date.from(fileInfo.getModifiedAt().toInstant()));
            }
            
            // 所有者情報の設定
            if (fileInfo.getOwnedBy() != null) {
                // When no owner is returned, both owner fields stay null. When one is present, ID
                // and name are always set together.
                result.setOwnedById(fileInfo.getOwnedBy().getId());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }
            
            return result;
            
        } catch (final BoxConfigurationException e) {
            // The message gets a fixed prefix, and the original exception is kept as the cause so
            // the underlying error stays available.
            throw new RuntimeException("ファイル復元エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの検証を行います.
     * 
     * @param parameter 検証対象のパラメータ
     * @throws IllegalArgumentException パラメータが無効な場合
     */
    private void validateParameters(Parameter parameter) {
        // Validation happens before any client is obtained, so invalid input fails with
        // IllegalArgumentException and no restore is attempted.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        // An ID made only of whitespace is rejected. An accepted ID is used exactly as given,
        // without trimming.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
