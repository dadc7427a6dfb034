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
import org.example.box.ex.v10.logic.file.metadata.PromoteVersionTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * Box API v10 バージョン昇格処理ロジック [v10_ex].
 * 
 * <p>
 * 指定したファイルの特定のバージョンを現在のバージョンとして昇格させるタスクです。
 * BoxClientExV10.promoteVersionExById() メソッドを使用し、以下の機能を提供します：
 * 
 * <ul>
 * <ol>
 * ファイルIDとバージョン番号を指定してバージョン昇格を実行
 * </ol>
 * <ol>
 * 昇格後のファイル情報を返却
 * </ol>
 * </ul>
 * </p>
 * 
 * <p>
 * <strong>パラメータ:</strong>
 * <ul>
 * <ol>
 * <strong>fileId:</strong> ファイルのID (必須)
 * </ol>
 * <ol>
 * <strong>versionNumber:</strong> 昇格させるバージョン番号 (必須)
 * </ol>
 * </ul>
 * </p>
 * 
 * <p>
 * <strong>戻り値:</strong>
 * <ul>
 * <ol>
 * 昇格後のファイル情報 (Result オブジェクト)
 * </ol>
 * </ul>
 * </p>
 */
@LogicFlowElement(
    id = "im_boxV10ExPromoteVersion",
    category = BoxCategory.class,
    index = 2140
)
public class PromoteVersionTaskV10 extends AbstractBoxExTaskV10<
    PromoteVersionTaskV10Metadata,
    PromoteVersionTaskV10.Parameter,
    PromoteVersionTaskV10.Result> {

    /**
     * バージョン昇格処理のパラメータクラス.
     * 
     * Box API v10 バージョン昇格処理で使用するパラメータを定義します。
     */
    public static class Parameter {

        /** ファイルID（必須） */
        private String fileId;
        
        /** 昇格させるバージョン番号（必須） */
        private int versionNumber;

        /**
         * {@code fileId} プロパティを取得します。
         * 
         * @return fileId プロパティ
         */
        public String getFileId() {
            return fileId;
        }
        
        /**
         * {@code versionNumber} プロパティを取得します。
         * 
         * @return versionNumber プロパティ
         */
        public int getVersionNumber() {
            return versionNumber;
        }

        /**
         * {@code fileId} プロパティを設定します。
         * 
         * @param fileId fileId プロパティ
         */
        @Required
        public void setFileId(String fileId) {
            // @Required marks this property as mandatory for the flow element. validateParameters
            // still rejects null and blank values at run time.
            this.fileId = fileId;
        }
        
        /**
         * {@code versionNumber} プロパティを設定します。
         * 
         * @param versionNumber versionNumber プロパティ
         */
        @Required
        public void setVersionNumber(int versionNumber) {
            // The int field defaults to 0 when this setter is never called, and validateParameters
            // treats that 0 as missing.
            this.versionNumber = versionNumber;
        }
    }

    /**
     * バージョン昇格処理の結果クラス.
     * 
     * Box API v10 バージョン昇格処理の結果を格納するクラスです。
     */
    public static class Result {

        /** 昇格後のファイルID */
        private String fileId;
        
        /** 昇格後のファイル名 */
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
    public PromoteVersionTaskV10(ElementContext context) {
        super(context);
    }

    /**
     * バージョン昇格処理を実行します.
     * 
     * 拡張版クライアントを使用してBox APIに接続し、
     * 指定したファイルの特定のバージョンを現在のバージョンとして昇格させます。
     * 
     * @param parameter 処理パラメータ
     * @return バージョン昇格処理結果
     * @throws FlowExecutionException フロー実行例外
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        validateParameters(parameter);
        
        // Only BoxConfigurationException is caught and rewrapped. Any other exception from the
        // client calls, runtime ones included, leaves execute unchanged.
        try {
            // 拡張版クライアントの取得
            final BoxClientExV10 client = getClientExV10();
            
            // バージョン昇格処理の実行
            client.promoteVersionExById(
                parameter.getFileId(), 
                parameter.getVersionNumber()
            );
            
            // 昇格後のファイル情報を取得
            final FileFull fileInfo = client.getFileInfoExById(
                parameter.getFileId(),
                "id", "name", "size", "version_number", "sha1", 
                "description", "tags", "created_at", "modified_at",
                "owned_by"
            );
            
            // 結果の作成
            final Result result = new Result();
            // Every value below comes from a second request made after the promotion, not from the
            // promote call or the parameter. Only the fields named in that request are fetched, so
            // a new Result property also needs its field name added to the list.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            // Size is a boxed Long copied as is, so a size missing from the response stays null
            // rather than becoming 0.
            result.setFileSize(fileInfo.getSize());
            // This is the file's version_number read back after promotion, kept as a String. It is
            // not copied from the int parameter, so the two values need not match.
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            result.setDescription(fileInfo.getDescription());
            // A null tag list stays null, while an empty list becomes an empty array, so callers
            // can tell "not returned" from "no tags". toArray with a zero-length argument fills a
            // new array, so later changes to it do not reach fileInfo.
            result.setTags(fileInfo.getTags() != null ? fileInfo.getTags().toArray(new String[0]) : null);
            // Both timestamps go through toInstant, so the Date keeps the same moment in time but
            // not the original offset.
            result.setCreatedAt(Date.from(fileInfo.getCreatedAt().toInstant()));
            result.setModifiedAt(Date.from(fileInfo.getModifiedAt().toInstant()));
            
            // The owner is optional in the response. When it is absent, ownedById and ownedByName
            // both stay null; otherwise they are always set together.
            if (fileInfo.getOwnedBy() != null) {
                result.setOwnedById(fileInfo.getOwnedBy().getId());
                result.setOwnedByName(fileInfo.getOwnedBy().getName());
            }
            
            return result;
            
        } catch (final BoxConfigurationException e) {
            // The message gets a fixed prefix, and the original exception is kept as the cause so
            // its stack trace survives the rewrap.
            throw new RuntimeException("バージョン昇格エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの検証を行います.
     * 
     * @param parameter 検証対象のパラメータ
     * @throws IllegalArgumentException パラメータが無効な場合
     */
    private void validateParameters(Parameter parameter) {
        // This runs before any client is obtained, so a bad parameter fails with
        // IllegalArgumentException and no API call is made.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        // A blank ID such as "   " is rejected, but an accepted ID is passed on untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        
        // versionNumber is a primitive int, so a value that was never set arrives as 0 and is
        // rejected here along with negatives. The lowest accepted value is 1.
        if (parameter.getVersionNumber() < 1) {
            throw new IllegalArgumentException("バージョン番号は1以上を指定してください: " + parameter.getVersionNumber());
        }
    }
}
