/*
 * Creates or updates the shared link on a Box file and returns the link's URL, access level,
 * permissions, counters and expiry as read back from Box. validateParameters requires a non-blank
 * file ID and, when an access level is given, accepts only open, company or collaborators, in any
 * letter case. execute builds a BoxSharedLinkRequest step by step. It defaults a missing access
 * level to open and missing permission flags to true, and it adds an unshare date only when one is
 * given. The request is then sent through the extended client. The returned BoxSharedLink is
 * mapped field by field into Result, and null-guards on access and permissions keep an absent part
 * from throwing. Only BoxConfigurationException is wrapped.
 */
package org.example.box.ex.v4.logic.file;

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
import org.example.box.ex.v4.logic.file.metadata.CreateFileSharedLinkTaskMetadata;

/**
 * Box SDK v4対応拡張ファイル共有リンク作成タスク
 * ファイルの共有リンクを作成する機能を提供
 */
@LogicFlowElement(
    id = "im_boxV4ExCreateFileSharedLink",
    category = BoxCategory.class,
    index = 350
)
public class CreateFileSharedLinkTask extends AbstractBoxExTask<CreateFileSharedLinkTaskMetadata, CreateFileSharedLinkTask.Parameter, CreateFileSharedLinkTask.Result> {

    /**
     * 共有リンク作成パラメータクラス
     */
    public static class Parameter {
        private String fileId;
        /**
         * Optional access level. When it is null, execute uses "open". Otherwise it must match one
         * of the three names ignoring case, or validation rejects it.
         */
        private String access;
        /**
         * Optional. When null, execute treats it as true; the same rule applies to canPreview.
         */
        private Boolean canDownload;
        private Boolean canPreview;
        /**
         * Optional expiry. When null, no unshare date is put on the request at all.
         */
        private Date unsharedAt;

        /**
         * 共有対象ファイルIDを取得します。
         * @return ファイルID
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * 共有対象ファイルIDを設定します。
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * アクセスレベルを取得します。
         * @return アクセスレベル
         */
        public String getAccess() {
            return access;
        }

        /**
         * アクセスレベルを設定します。
         * @param access アクセスレベル ("open", "company", "collaborators")
         */
        public void setAccess(String access) {
            this.access = access;
        }

        /**
         * ダウンロード権限を取得します。
         * @return ダウンロード権限
         */
        public Boolean getCanDownload() {
            return canDownload;
        }

        /**
         * ダウンロード権限を設定します。
         * @param canDownload ダウンロード権限
         */
        public void setCanDownload(Boolean canDownload) {
            this.canDownload = canDownload;
        }

        /**
         * プレビュー権限を取得します。
         * @return プレビュー権限
         */
        public Boolean getCanPreview() {
            return canPreview;
        }

        /**
         * プレビュー権限を設定します。
         * @param canPreview プレビュー権限
         */
        public void setCanPreview(Boolean canPreview) {
            this.canPreview = canPreview;
        }

        /**
         * 共有停止日時を取得します。
         * @return 共有停止日時
         */
        public Date getUnsharedAt() {
            return unsharedAt;
        }

        /**
         * 共有停止日時を設定します。
         * @param unsharedAt 共有停止日時
         */
        public void setUnsharedAt(Date unsharedAt) {
            this.unsharedAt = unsharedAt;
        }
    }

    /**
     * 共有リンク作成結果クラス
     */
    public static class Result {
        /**
         * Mirrors the shared link returned by Box. Any field may be null when the returned link
         * lacks that part.
         */
        private String url;
        private String access;
        private Boolean canDownload;
        private Boolean canPreview;
        /**
         * Counters are copied as returned by the SDK and are not computed here.
         */
        private Long downloadCount;
        private Long previewCount;
        private Date unsharedAt;

        /**
         * 共有リンクのURLを取得します。
         * @return 共有リンクURL
         */
        public String getUrl() {
            return url;
        }

        /**
         * アクセスレベルを取得します。
         * @return アクセスレベル
         */
        public String getAccess() {
            return access;
        }

        /**
         * ダウンロード権限を取得します。
         * @return ダウンロード権限
         */
        public Boolean getCanDownload() {
            return canDownload;
        }

        /**
         * プレビュー権限を取得します。
         * @return プレビュー権限
         */
        public Boolean getCanPreview() {
            return canPreview;
        }

        /**
         * ダウンロード回数を取得します。
         * @return ダウンロード回数
         */
        public Long getDownloadCount() {
            return downloadCount;
        }

        /**
         * プレビュー回数を取得します。
         * @return プレビュー回数
         */
        public Long getPreviewCount() {
            return previewCount;
        }

        /**
         * 共有停止日時を取得します。
         * @return 共有停止日時
         */
        public Date getUnsharedAt() {
            return unsharedAt;
        }

        // Setters
        public void setUrl(String url) {
            this.url = url;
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
    }

    /**
     * コンストラクタ
     * @param context 要素コンテキスト
     */
    public CreateFileSharedLinkTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Runs before the try block, so an unknown access level such as "public" fails here with
        // IllegalArgumentException, before any request is built.
        validateParameters(parameter);
        
        try {
            BoxClientEx client = this.getClientEx();
            
            // Plain RuntimeException, which the BoxConfigurationException catch below does not
            // intercept, so it propagates as is.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // 共有リンクリクエストを作成
            BoxSharedLinkRequest sharedLinkRequest = new BoxSharedLinkRequest();
            
            // アクセスレベルを設定
            String accessLevel = parameter.getAccess() != null ? parameter.getAccess() : "open";
            // Both the default and the user value go through parseAccess. For example, "Company"
            // becomes COMPANY, and a null access becomes "open" and then OPEN.
            BoxSharedLink.Access access = parseAccess(accessLevel);
            sharedLinkRequest.access(access);

            // 権限設定
            boolean canDownload = parameter.getCanDownload() != null ? parameter.getCanDownload() : true;
            // Each flag falls back to true independently. For example, canDownload null and
            // canPreview false produce permissions(true, false).
            boolean canPreview = parameter.getCanPreview() != null ? parameter.getCanPreview() : true;
            sharedLinkRequest.permissions(canDownload, canPreview);

            // 共有停止日時を設定（指定された場合のみ）
            if (parameter.getUnsharedAt() != null) {
                // Skipped when no date is given, so the request then carries no unshare date.
                sharedLinkRequest.unsharedDate(parameter.getUnsharedAt());
            }

            // 共有リンクを作成
            BoxSharedLink sharedLink = client.createFileSharedLinkExById(parameter.getFileId(), sharedLinkRequest);

            // 結果を設定
            Result result = new Result();
            // Result values come from the link returned by the create call, not from the request,
            // so they reflect what Box actually applied.
            result.setUrl(sharedLink.getURL());
            // The enum's string form is stored. A link with no access value yields null rather
            // than throwing.
            result.setAccess(sharedLink.getAccess() != null ? sharedLink.getAccess().toString() : null);
            // When the link carries no permissions object, both canDownload and canPreview are set
            // to null, not to the true defaults used in the request.
            result.setCanDownload(sharedLink.getPermissions() != null ? sharedLink.getPermissions().getCanDownload() : null);
            result.setCanPreview(sharedLink.getPermissions() != null ? sharedLink.getPermissions().getCanPreview() : null);
            result.setDownloadCount(sharedLink.getDownloadCount());
            result.setPreviewCount(sharedLink.getPreviewCount());
            result.setUnsharedAt(sharedLink.getUnsharedDate());

            return result;

        } catch (BoxConfigurationException e) {
            // Only configuration errors get the prefixed message. Other unchecked exceptions
            // raised by the client pass through this method unchanged.
            throw new RuntimeException("共有リンク作成エラー: " + e.getMessage(), e);
        }
    }

    /**
     * アクセスレベル文字列をBoxSharedLink.Accessに変換します。
     * @param access アクセスレベル文字列
     * @return BoxSharedLink.Access
     */
    private BoxSharedLink.Access parseAccess(String access) {
        // Matching ignores case. The argument must be non-null because toLowerCase is called on it
        // directly; execute always passes at least "open". Values that reach here from execute
        // have already passed validation, so the default branch is taken only by callers that skip
        // validateParameters.
        switch (access.toLowerCase()) {
            case "open":
                return BoxSharedLink.Access.OPEN;
            case "company":
                return BoxSharedLink.Access.COMPANY;
            case "collaborators":
                return BoxSharedLink.Access.COLLABORATORS;
            default:
                return BoxSharedLink.Access.OPEN;
        }
    }

    /**
     * パラメータの妥当性を検証します。
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        
        // アクセスレベルの検証
        if (parameter.getAccess() != null) {
            // Uses the same lower-casing as parseAccess, so "OPEN" passes here and maps to OPEN
            // there. The error message shows the value as the caller gave it.
            String access = parameter.getAccess().toLowerCase();
            if (!access.equals("open") && !access.equals("company") && !access.equals("collaborators")) {
                throw new IllegalArgumentException("アクセスレベルは 'open', 'company', 'collaborators' のいずれかを指定してください: " + parameter.getAccess());
            }
        }
    }
}
