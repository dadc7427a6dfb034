/*
 * Creates a shared link on a Box folder, as a logic flow element, and reports back the link the
 * service returned. The execute method validates the folder ID and builds a BoxSharedLinkRequest
 * from the optional parameters. Access falls back to "open" and is mapped through parseAccess,
 * both permission flags fall back to true, and an expiry date is added only when one is given.
 * After a single client call, the returned link's URL, access, permissions, counters and expiry
 * are copied into the Result. Configuration errors are rethrown as RuntimeException, and a bad
 * access string ends in IllegalArgumentException.
 */
package org.example.box.ex.v4.logic.folder;

import com.box.sdk.BoxSharedLink;
import com.box.sdk.sharedlink.BoxSharedLinkRequest;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.folder.metadata.CreateFolderSharedLinkTaskMetadata;

/**
 * フォルダ共有リンク作成
 *
 * フォルダの共有リンクを作成します。
 */
@LogicFlowElement(
        id = "im_boxV4ExCreateFolderSharedLink",
        category = BoxCategory.class,
        index = 690
)
public class CreateFolderSharedLinkTask extends AbstractBoxExTask<
        CreateFolderSharedLinkTaskMetadata,
        CreateFolderSharedLinkTask.Parameter,
        CreateFolderSharedLinkTask.Result
> {

    /**
     * Constructor.
     *
     * @param elementContext 要素コンテキスト
     */
    public CreateFolderSharedLinkTask(ElementContext elementContext) {
        // Passes the context to the base class, which provides getClientEx for execute.
        super(elementContext);
    }

    /**
     * 引数 Bean.
     */
    public static class Parameter {

        /** アクセス権限 - open / company / collaborators（未指定時は open） */
        private String access;

        /** ダウンロード可能 - 未指定時は true */
        private Boolean canDownload;

        /** プレビュー可能 - 未指定時は true */
        private Boolean canPreview;

        /** フォルダID - 共有リンクを作成するフォルダのID */
        private String folderId;

        /** リンク解除日時 - 共有リンクの有効期限日時 */
        private Date unsharedAt;

        public String getAccess() {
            return access;
        }

        public Boolean getCanDownload() {
            return canDownload;
        }

        public Boolean getCanPreview() {
            return canPreview;
        }

        public String getFolderId() {
            return folderId;
        }

        public Date getUnsharedAt() {
            return unsharedAt;
        }

        /**
         * Not checked when set. An unknown value is only rejected by parseAccess during execute,
         * after validation has already passed.
         */
        public void setAccess(String access) {
            this.access = access;
        }

        /**
         * Boxed so that null can mean "not given", which execute turns into true; the same holds
         * for canPreview.
         */
        public void setCanDownload(Boolean canDownload) {
            this.canDownload = canDownload;
        }

        public void setCanPreview(Boolean canPreview) {
            this.canPreview = canPreview;
        }

        /**
         * The folder ID is the only required input, and validateParameters checks only this value.
         */
        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        /**
         * Null leaves the request without an expiry, because execute calls unsharedDate only for a
         * non-null date.
         */
        public void setUnsharedAt(Date unsharedAt) {
            this.unsharedAt = unsharedAt;
        }
    }

    /**
     * 結果 Bean.
     */
    public static class Result {

        /** アクセス権限 */
        private String access;

        /** ダウンロード可能 */
        private Boolean canDownload;

        /** プレビュー可能 */
        private Boolean canPreview;

        /** ダウンロード数 */
        private Long downloadCount;

        /** プレビュー数 */
        private Long previewCount;

        /** リンク解除日時 - 共有リンクの有効期限日時 */
        private Date unsharedAt;

        /** URL - 共有リンクのURL */
        private String url;

        public String getAccess() {
            return access;
        }

        public Boolean getCanDownload() {
            return canDownload;
        }

        public Boolean getCanPreview() {
            return canPreview;
        }

        public Long getDownloadCount() {
            return downloadCount;
        }

        public Long getPreviewCount() {
            return previewCount;
        }

        public Date getUnsharedAt() {
            return unsharedAt;
        }

        public String getUrl() {
            return url;
        }

        public void setAccess(String access) {
            this.access = access;
        }

        public void setCanDownload(Boolean canDownload) {
            this.canDownload = canDownload;
        }

        public void setCanPreview(Boolean canPreview) {
            this.canPreview = canPreview;
        }

        public void setDownloadCount(Long downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setPreviewCount(Long previewCount) {
            this.previewCount = previewCount;
        }

        public void setUnsharedAt(Date unsharedAt) {
            this.unsharedAt = unsharedAt;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 実行.
     *
     * @param param 引数 Bean
     * @return 結果 Bean
     */
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // バリデーション
        validateParameters(param);

        // Only BoxConfigurationException is handled. The IllegalArgumentException from parseAccess
        // is thrown inside this block but is not caught here.
        try {
            // BoxClientEx取得
            BoxClientEx boxClient = getClientEx();
            // Stops with a clear message rather than a NullPointerException when no client can be
            // obtained.
            if (boxClient == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // 共有リンクリクエスト作成
            BoxSharedLinkRequest sharedLinkRequest = new BoxSharedLinkRequest();

            // アクセス権限設定
            String accessStr = param.getAccess() != null ? param.getAccess() : "open";
            // Example: "Company" is lowercased to "company" and maps to COMPANY. An empty string
            // or "public" throws before any call to Box is made.
            BoxSharedLink.Access boxAccess = parseAccess(accessStr);
            sharedLinkRequest.access(boxAccess);

            // 権限設定
            boolean canDownload = param.getCanDownload() != null ? param.getCanDownload() : true;
            // The ternary unboxes the flag with true as the default, so a bean with neither flag
            // set asks for a link that allows both download and preview.
            boolean canPreview = param.getCanPreview() != null ? param.getCanPreview() : true;
            // Both flags are always sent, so the request never leaves the permissions to the
            // service's own defaults.
            sharedLinkRequest.permissions(canDownload, canPreview);

            // リンク解除日時設定
            if (param.getUnsharedAt() != null) {
                // Skipped for null so the request carries no expiry field at all.
                sharedLinkRequest.unsharedDate(param.getUnsharedAt());
            }

            // 共有リンク作成
            BoxSharedLink sharedLink = boxClient.createFolderSharedLinkExById(param.getFolderId(), sharedLinkRequest);

            // 結果Bean作成
            Result result = new Result();
            // The Result reflects the link as returned by the call, which may differ from what was
            // requested, not the request values.
            result.setUrl(sharedLink.getURL());
            // Access becomes the enum's string form. A null access or null permissions object
            // yields null fields rather than a NullPointerException.
            result.setAccess(sharedLink.getAccess() != null ? sharedLink.getAccess().toString() : null);
            result.setCanDownload(sharedLink.getPermissions() != null ?
                sharedLink.getPermissions().getCanDownload() : null);
            result.setCanPreview(sharedLink.getPermissions() != null ?
                sharedLink.getPermissions().getCanPreview() : null);
            result.setDownloadCount(sharedLink.getDownloadCount());
            result.setPreviewCount(sharedLink.getPreviewCount());
            // Null when the returned link has no expiry.
            result.setUnsharedAt(sharedLink.getUnsharedDate());

            return result;

        } catch (BoxConfigurationException e) {
            // Keeps the original exception as the cause behind a message prefixed for this
            // operation.
            throw new RuntimeException("フォルダ共有リンク作成エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * アクセス権限文字列をBoxSharedLink.Accessに変換.
     *
     * @param accessStr アクセス権限文字列
     * @return BoxSharedLink.Access
     */
    private BoxSharedLink.Access parseAccess(String accessStr) {
        // accessStr is never null here because execute substitutes "open" first. toLowerCase makes
        // matching case-insensitive under the default locale.
        switch (accessStr.toLowerCase()) {
            case "open":
                return BoxSharedLink.Access.OPEN;
            case "company":
                return BoxSharedLink.Access.COMPANY;
            case "collaborators":
                return BoxSharedLink.Access.COLLABORATORS;
            default:
                // Carries the caller's original text, not the lowercased form, to make the bad
                // input easy to spot.
                throw new IllegalArgumentException("無効なアクセスレベル: " + accessStr);
        }
    }

    /**
     * パラメータバリデーション.
     *
     * @param param パラメータ
     */
    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // A whitespace-only ID is rejected, but a valid ID is passed to the client untrimmed.
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
