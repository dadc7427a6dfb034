/*
 * Sets a shared link on a Box folder as a logic-flow task and reports the link's URL, access,
 * permissions, counters and expiry. execute checks that a folder ID is present and builds an
 * UpdateFolderByIdRequestBodySharedLinkField from the Parameter. Missing values get defaults
 * (access "open", downloads allowed), and an expiry is added only when one is given. The field is
 * sent with the folder ID through createFolderSharedLinkExById on the inherited client. The shared
 * link in the returned FolderFull, if any, is copied into Result, leaving absent parts null.
 * Configuration errors become RuntimeException; an unknown access string surfaces as
 * IllegalArgumentException.
 */
package org.example.box.ex.v10.logic.folder;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.folder.metadata.CreateFolderSharedLinkTaskV10Metadata;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkAccessField;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.managers.folders.UpdateFolderByIdRequestBodySharedLinkPermissionsField;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;

/**
 * Box SDK V10 API拡張タスク（フォルダ共有リンク作成）。
 * <p>
 * フォルダの共有リンクを作成する、I-Flowタスク（コンテンツ連携コネクタ）です。
 * </p>
 * <p>
 * AbstractBoxExTaskV10のgetClientExV10()メソッドからBoxClientExV10を取得して使用します。
 * フォルダの共有リンクを作成し、有効期限やアクセス権限を設定します。
 * </p>
 *
 * @see AbstractBoxExTaskV10
 * @see BoxClientExV10
 */
@LogicFlowElement(id = "im_boxV10ExCreateFolderSharedLink", category = BoxCategory.class, index = 2490)
public class CreateFolderSharedLinkTaskV10 extends
        AbstractBoxExTaskV10<CreateFolderSharedLinkTaskV10Metadata, CreateFolderSharedLinkTaskV10.Parameter,
        CreateFolderSharedLinkTaskV10.Result> {

    /**
     * フォルダ共有リンク作成のパラメータクラス。
     */
    public static class Parameter {
        /** フォルダID */
        private String folderId;
        /** アクセスレベル（"open", "company", "collaborators"） */
        private String access;
        /** ダウンロード可能フラグ */
        private Boolean canDownload;
        /** プレビュー可能フラグ */
        private Boolean canPreview;
        /** 共有解除日時 */
        private Date unsharedAt;

        /**
         * アクセスレベルを取得します。
         *
         * @return アクセスレベル
         */
        public String getAccess() {
            return access;
        }

        /**
         * ダウンロード可能フラグを取得します。
         *
         * @return ダウンロード可能フラグ
         */
        public Boolean getCanDownload() {
            return canDownload;
        }

        /**
         * プレビュー可能フラグを取得します。
         *
         * @return プレビュー可能フラグ
         */
        public Boolean getCanPreview() {
            return canPreview;
        }

        /**
         * フォルダIDを取得します。
         *
         * @return フォルダID
         */
        public String getFolderId() {
            return folderId;
        }

        /**
         * 共有解除日時を取得します。
         *
         * @return 共有解除日時
         */
        public Date getUnsharedAt() {
            return unsharedAt;
        }

        /**
         * アクセスレベルを設定します。
         *
         * @param access アクセスレベル ("open", "company", "collaborators")
         */
        public void setAccess(String access) {
            // Matched case-insensitively by parseAccess, so "Company" works; null falls back to
            // "open", and any other text makes execute fail with IllegalArgumentException.
            this.access = access;
        }

        /**
         * ダウンロード可能フラグを設定します。
         *
         * @param canDownload ダウンロード可能フラグ
         */
        public void setCanDownload(Boolean canDownload) {
            // null leaves downloads enabled: execute treats a missing flag as true, so only an
            // explicit false turns downloads off.
            this.canDownload = canDownload;
        }

        /**
         * プレビュー可能フラグを設定します。
         *
         * @param canPreview プレビュー可能フラグ
         */
        public void setCanPreview(Boolean canPreview) {
            this.canPreview = canPreview;
        }

        /**
         * フォルダIDを設定します。
         *
         * @param folderId フォルダID
         */
        @Required
        public void setFolderId(String folderId) {
            // The only required input; validateParameters rejects null or whitespace-only IDs,
            // while every other field may stay null.
            this.folderId = folderId;
        }

        /**
         * 共有解除日時を設定します。
         *
         * @param unsharedAt 共有解除日時
         */
        public void setUnsharedAt(Date unsharedAt) {
            // Taken as an absolute moment; null means execute never calls unsharedAt on the
            // builder, so no expiry is sent.
            this.unsharedAt = unsharedAt;
        }
    }

    /**
     * フォルダ共有リンク作成の結果クラス。
     */
    public static class Result {
        /** 作成された共有リンクURL */
        private String url;
        /** アクセスレベル */
        private String access;
        /** ダウンロード可能フラグ */
        private Boolean canDownload;
        /** プレビュー可能フラグ */
        private Boolean canPreview;
        /** ダウンロード回数 */
        private Long downloadCount;
        /** プレビュー回数 */
        private Long previewCount;
        /** 共有解除日時 */
        private Date unsharedAt;

        /**
         * アクセスレベルを取得します。
         *
         * @return アクセスレベル
         */
        public String getAccess() {
            return access;
        }

        /**
         * ダウンロード可能フラグを取得します。
         *
         * @return ダウンロード可能フラグ
         */
        public Boolean getCanDownload() {
            return canDownload;
        }

        /**
         * プレビュー可能フラグを取得します。
         *
         * @return プレビュー可能フラグ
         */
        public Boolean getCanPreview() {
            return canPreview;
        }

        /**
         * ダウンロード回数を取得します。
         *
         * @return ダウンロード回数
         */
        public Long getDownloadCount() {
            return downloadCount;
        }

        /**
         * プレビュー回数を取得します。
         *
         * @return プレビュー回数
         */
        public Long getPreviewCount() {
            return previewCount;
        }

        /**
         * 共有解除日時を取得します。
         *
         * @return 共有解除日時
         */
        public Date getUnsharedAt() {
            return unsharedAt;
        }

        /**
         * 共有リンクURLを取得します。
         *
         * @return 共有リンクURL
         */
        public String getUrl() {
            return url;
        }

        /**
         * アクセスレベルを設定します。
         *
         * @param access アクセスレベル
         */
        public void setAccess(String access) {
            this.access = access;
        }

        /**
         * ダウンロード可能フラグを設定します。
         *
         * @param canDownload ダウンロード可能フラグ
         */
        public void setCanDownload(Boolean canDownload) {
            this.canDownload = canDownload;
        }

        /**
         * プレビュー可能フラグを設定します。
         *
         * @param canPreview プレビュー可能フラグ
         */
        public void setCanPreview(Boolean canPreview) {
            this.canPreview = canPreview;
        }

        /**
         * ダウンロード回数を設定します。
         *
         * @param downloadCount ダウンロード回数
         */
        public void setDownloadCount(Long downloadCount) {
            this.downloadCount = downloadCount;
        }

        /**
         * プレビュー回数を設定します。
         *
         * @param previewCount プレビュー回数
         */
        public void setPreviewCount(Long previewCount) {
            this.previewCount = previewCount;
        }

        /**
         * 共有解除日時を設定します。
         *
         * @param unsharedAt 共有解除日時
         */
        public void setUnsharedAt(Date unsharedAt) {
            this.unsharedAt = unsharedAt;
        }

        /**
         * 共有リンクURLを設定します。
         *
         * @param url 共有リンクURL
         */
        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * コンストラクタ。
     *
     * @param context 実行コンテキスト
     */
    public CreateFolderSharedLinkTaskV10(ElementContext context) {
        // Passes the context to the base class, which provides the getClientExV10 used by execute.
        super(context);
    }

    /**
     * フォルダ共有リンクの作成を実行します。
     *
     * @param param 共有リンク作成パラメータ
     * @return 共有リンク作成結果
     * @throws FlowExecutionException I-Flow実行例外
     */
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // Runs outside the try block, so its IllegalArgumentException reaches the caller without
        // wrapping and before any client is obtained.
        validateParameters(param);

        try {
            // V10用の拡張クライアントを取得
            BoxClientExV10 clientExV10 = getClientExV10();

            // 共有リンク設定を構築
            UpdateFolderByIdRequestBodySharedLinkField.Builder sharedLinkBuilder =
                    new UpdateFolderByIdRequestBodySharedLinkField.Builder();

            // アクセスレベルを設定
            String access = param.getAccess() != null ? param.getAccess() : "open";
            // Example: null becomes "open" and maps to OPEN; "Collaborators" maps to
            // COLLABORATORS; "public" throws IllegalArgumentException, which the catch below does
            // not handle.
            UpdateFolderByIdRequestBodySharedLinkAccessField accessField = parseAccess(access);
            // The parsed enum, not the raw string, goes into the request, so only one of the three
            // known levels can ever be sent.
            sharedLinkBuilder.access(accessField);

            // ダウンロード権限を設定
            boolean canDownload = param.getCanDownload() != null ? param.getCanDownload() : true;
            // Unboxing happens only after the null check, so a null flag yields true rather than a
            // NullPointerException.
            UpdateFolderByIdRequestBodySharedLinkPermissionsField permissions =
                    new UpdateFolderByIdRequestBodySharedLinkPermissionsField.Builder()
                            .canDownload(canDownload)
                            .build();
            // Permissions are always set on the request, even when the caller gave no flag, so
            // downloads are explicitly enabled by default.
            sharedLinkBuilder.permissions(permissions);

            // 共有解除日時を設定（指定された場合のみ）
            if (param.getUnsharedAt() != null) {
                // The instant is preserved; ZoneId.systemDefault() only picks the offset written.
                // For example, 00:00Z on a JVM at UTC+9 is sent as 09:00+09:00, which is the same
                // moment.
                OffsetDateTime unsharedAt = OffsetDateTime.ofInstant(
                    param.getUnsharedAt().toInstant(), ZoneId.systemDefault());
                sharedLinkBuilder.unsharedAt(unsharedAt);
            }

            // 共有リンク設定を構築
            UpdateFolderByIdRequestBodySharedLinkField sharedLinkSettings = sharedLinkBuilder.build();

            // Box SDK V10を使用して共有リンクを作成
            FolderFull folder = clientExV10.createFolderSharedLinkExById(param.getFolderId(), sharedLinkSettings);

            // 結果を作成
            Result result = new Result();
            // When the response has no shared link, the Result is returned with every field null.
            if (folder.getSharedLink() != null) {
                // The URL is copied exactly as Box returns it; this task does not build it.
                result.setUrl(folder.getSharedLink().getUrl());
                // Stores the access level's string form via getValue; a missing access stays null.
                result.setAccess(folder.getSharedLink().getAccess() != null ?
                                folder.getSharedLink().getAccess().getValue() : null);
                // Without a permissions object both flags stay null; they do not fall back to the
                // request's defaults.
                if (folder.getSharedLink().getPermissions() != null) {
                    result.setCanDownload(folder.getSharedLink().getPermissions().getCanDownload());
                    result.setCanPreview(folder.getSharedLink().getPermissions().getCanPreview());
                }
                // Counters are copied as returned, including null.
                result.setDownloadCount(folder.getSharedLink().getDownloadCount());
                result.setPreviewCount(folder.getSharedLink().getPreviewCount());
                // Expiry is optional in the response; when absent, Result.unsharedAt stays null.
                if (folder.getSharedLink().getUnsharedAt() != null) {
                    // Converted back to a Date through its Instant, so the zone offset used when
                    // sending does not change the reported moment.
                    result.setUnsharedAt(Date.from(folder.getSharedLink().getUnsharedAt().toInstant()));
                }
            }

            // The Result is returned even when only some shared-link fields were present.
            return result;

        } catch (BoxConfigurationException e) {
            // Only configuration errors are wrapped; the cause is kept and its message is appended
            // to a fixed prefix.
            throw new RuntimeException("フォルダ共有リンク作成エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * アクセスレベルの文字列をenumに変換します。
     *
     * @param access アクセスレベル文字列
     * @return アクセスレベルenum
     */
    private UpdateFolderByIdRequestBodySharedLinkAccessField parseAccess(String access) {
        // Lower-casing first makes matching case-insensitive; access is never null here because
        // execute substitutes "open" beforehand.
        switch (access.toLowerCase()) {
            case "open":
                return UpdateFolderByIdRequestBodySharedLinkAccessField.OPEN;
            case "company":
                return UpdateFolderByIdRequestBodySharedLinkAccessField.COMPANY;
            case "collaborators":
                return UpdateFolderByIdRequestBodySharedLinkAccessField.COLLABORATORS;
            default:
                // Thrown outside the catch in execute, so an invalid level ends the task before
                // the shared-link request is sent.
                throw new IllegalArgumentException("無効なアクセスレベル: " + access);
        }
    }

    /**
     * パラメータの検証を行います。
     *
     * @param param 検証対象のパラメータ
     * @throws IllegalArgumentException 必須パラメータが不正な場合
     */
    private void validateParameters(Parameter param) {
        // Only the parameter object and the folder ID are checked; access, flags and expiry are
        // optional and are defaulted or skipped in execute.
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
