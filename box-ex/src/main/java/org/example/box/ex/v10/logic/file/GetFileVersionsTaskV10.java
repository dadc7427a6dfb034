/*
 * Reads the version history of one Box file and turns each returned version into a serializable
 * VersionInfo. execute validates the Parameter and gets the v10 client from the base class. It
 * then requests the file's versions, limited to a fixed list of fields, and maps every entry, in
 * the order returned, onto a VersionInfo before packing them into the Result array. Parameter,
 * Result and VersionInfo all implement Serializable, each with serialVersionUID 1, so their values
 * can go through Java serialization. A configuration error from the client surfaces as a
 * RuntimeException that carries the original as its cause.
 */
package org.example.box.ex.v10.logic.file;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.GetFileVersionsTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.fileversionfull.FileVersionFull;
import org.example.box.v10.sdkgen.schemas.fileversions.FileVersions;

/**
 * v10ファイルバージョン履歴取得タスクGetFileVersionsTaskV10.
 */
@LogicFlowElement(id = "im_boxV10ExGetFileVersions", category = BoxCategory.class, index = 2130)
public class GetFileVersionsTaskV10 extends
        AbstractBoxExTaskV10<GetFileVersionsTaskV10Metadata, GetFileVersionsTaskV10.Parameter, GetFileVersionsTaskV10.Result> {

    /**
     * パラメータのファイルバージョン履歴取得タスクGetFileVersionsTaskV10.Parameter.
     */
    public static class Parameter implements Serializable {
        /**
         * シリアルバージョンUID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Required ID of the file whose versions are listed; a null or blank value is rejected
         * before the client is used.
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
     * リザルト情報のファイルバージョン履歴取得タスクGetFileVersionsTaskV10.Result.
     */
    public static class Result implements Serializable {
        /**
         * シリアルバージョンUID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Versions in the order the client returned them; after execute this is never null, only
         * zero-length when there are no entries.
         */
        private VersionInfo[] versions;

        /**
         * バージョン情報配列を取得します。
         *
         * @return バージョン情報配列
         */
        public VersionInfo[] getVersions() {
            return versions;
        }

        /**
         * バージョン情報配列を設定します。
         *
         * @param versions バージョン情報配列
         */
        public void setVersions(VersionInfo[] versions) {
            this.versions = versions;
        }
    }

    /**
     * バージョン情報クラス.
     */
    public static class VersionInfo implements Serializable {
        /**
         * シリアルバージョンUID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * All fields are reference types and stay null when the source version lacks the value, so
         * a version without a modifier has null modifiedById and modifiedByName.
         */
        private String versionId;
        /**
         * Copied straight from the SDK value as a String, without parsing or reformatting.
         */
        private String versionNumber;
        private String name;
        private Long size;
        private String sha1;
        private Date createdAt;
        private Date modifiedAt;
        /**
         * modifiedById and modifiedByName are flattened from the single modified_by user object,
         * so they always come from the same source and are filled together.
         */
        private String modifiedById;
        private String modifiedByName;

        /**
         * 作成日時を取得します。
         *
         * @return 作成日時
         */
        public Date getCreatedAt() {
            return createdAt;
        }

        /**
         * 更新日時を取得します。
         *
         * @return 更新日時
         */
        public Date getModifiedAt() {
            return modifiedAt;
        }

        /**
         * 更新者IDを取得します。
         *
         * @return 更新者ID
         */
        public String getModifiedById() {
            return modifiedById;
        }

        /**
         * 更新者名を取得します。
         *
         * @return 更新者名
         */
        public String getModifiedByName() {
            return modifiedByName;
        }

        /**
         * ファイル名を取得します。
         *
         * @return ファイル名
         */
        public String getName() {
            return name;
        }

        /**
         * SHA1を取得します。
         *
         * @return SHA1
         */
        public String getSha1() {
            return sha1;
        }

        /**
         * ファイルサイズを取得します。
         *
         * @return ファイルサイズ
         */
        public Long getSize() {
            return size;
        }

        /**
         * バージョンIDを取得します。
         *
         * @return バージョンID
         */
        public String getVersionId() {
            return versionId;
        }

        /**
         * バージョン番号を取得します。
         *
         * @return バージョン番号
         */
        public String getVersionNumber() {
            return versionNumber;
        }

        /**
         * 作成日時を設定します。
         *
         * @param createdAt 作成日時
         */
        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * 更新日時を設定します。
         *
         * @param modifiedAt 更新日時
         */
        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }

        /**
         * 更新者IDを設定します。
         *
         * @param modifiedById 更新者ID
         */
        public void setModifiedById(String modifiedById) {
            this.modifiedById = modifiedById;
        }

        /**
         * 更新者名を設定します。
         *
         * @param modifiedByName 更新者名
         */
        public void setModifiedByName(String modifiedByName) {
            this.modifiedByName = modifiedByName;
        }

        /**
         * ファイル名を設定します。
         *
         * @param name ファイル名
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * SHA1を設定します。
         *
         * @param sha1 SHA1
         */
        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        /**
         * ファイルサイズを設定します。
         *
         * @param size ファイルサイズ
         */
        public void setSize(Long size) {
            this.size = size;
        }

        /**
         * バージョンIDを設定します。
         *
         * @param versionId バージョンID
         */
        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        /**
         * バージョン番号を設定します。
         *
         * @param versionNumber バージョン番号
         */
        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * GetFileVersionsTaskV10コンストラクタ.
     * @param context エレメントコンテキスト
     */
    public GetFileVersionsTaskV10(ElementContext context) {
        // The context is handed to the base class unchanged; the client used in execute comes from
        // the inherited getClientExV10.
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(parameter);

        // The versions call passes an explicit field list, and each name in it feeds one
        // VersionInfo value below, with modified_by feeding both modifier fields; keep that list
        // and the mapping in step when either one changes.
        try {
            // Box EX API v10 クライアントの取得
            BoxClientExV10 client = getClientExV10();

            // ファイルバージョン履歴の取得
            FileVersions versions = client.getFileVersionsExById(
                parameter.getFileId(),
                "id",
                "sha1",
                "name",
                "size",
                "created_at",
                "modified_at",
                "modified_by",
                "version_number"
            );

            // バージョン情報のリストに変換
            List<VersionInfo> versionList = new ArrayList<>();
            // Null entries yield an empty array rather than an exception; for example, with no
            // entries the Result holds a zero-length array.
            if (versions.getEntries() != null) {
                // Each entry yields exactly one VersionInfo, so three returned versions give an
                // array of three in the same order.
                for (FileVersionFull version : versions.getEntries()) {
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.setVersionId(version.getId());
                    // The check only skips the setter call; the field is null on a fresh
                    // VersionInfo either way.
                    if (version.getVersionNumber() != null) {
                        versionInfo.setVersionNumber(version.getVersionNumber());
                    }
                    versionInfo.setName(version.getName());
                    versionInfo.setSize(version.getSize());
                    versionInfo.setSha1(version.getSha1());
                    
                    // 日時をDateに変換
                    if (version.getCreatedAt() != null) {
                        // Both timestamps are converted through their Instant, keeping the moment
                        // and dropping the offset; a null timestamp leaves the field null.
                        versionInfo.setCreatedAt(Date.from(version.getCreatedAt().toInstant()));
                    }
                    if (version.getModifiedAt() != null) {
                        versionInfo.setModifiedAt(Date.from(version.getModifiedAt().toInstant()));
                    }
                    
                    // 更新者情報
                    if (version.getModifiedBy() != null) {
                        // Both modifier values come from one user object, so they are set together
                        // or not at all.
                        versionInfo.setModifiedById(version.getModifiedBy().getId());
                        versionInfo.setModifiedByName(version.getModifiedBy().getName());
                    }

                    // Entries are appended in iteration order, and that order carries through to
                    // the Result array.
                    versionList.add(versionInfo);
                }
            }

            // 結果の設定
            Result result = new Result();
            // Passing a zero-length array makes toArray allocate a new VersionInfo array of
            // exactly the list's size.
            result.setVersions(versionList.toArray(new VersionInfo[0]));

            return result;

        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped here; validation errors and other
            // exceptions propagate unchanged.
            throw new RuntimeException("バージョン履歴の取得に失敗しました: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーション.
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) throws IllegalArgumentException {
        // Validation runs before the client is obtained, so a bad request never reaches Box.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // trim() makes a whitespace-only ID count as missing, while a valid ID is still passed on
        // untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
