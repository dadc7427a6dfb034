/*
 * Reads the shared link settings of one Box folder and returns them as nullable wrapper values.
 * execute validates the folder ID, obtains a BoxClientEx through getClientEx and calls
 * getFolderSharedLinkExById. When a BoxSharedLink comes back, its URL, access level, download and
 * preview permissions, counts and unshare date are copied into the Result. When the client returns
 * null, the Result is still returned, with every field null, rather than an exception being
 * raised. A missing client and configuration errors become RuntimeException.
 */
package org.example.box.ex.v4.logic.folder;

import com.box.sdk.BoxSharedLink;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.folder.metadata.GetFolderSharedLinkTaskMetadata;

/**
 * フォルダ共有リンク取得タスク
 * 共有リンクのURL・アクセス権限・ダウンロード可否等を取得
 *
 */
@LogicFlowElement(
    id = "im_boxV4ExGetFolderSharedLink",
    category = BoxCategory.class,
    index = 700
)
public class GetFolderSharedLinkTask extends AbstractBoxExTask<GetFolderSharedLinkTaskMetadata, GetFolderSharedLinkTask.Parameter, GetFolderSharedLinkTask.Result> {

    /**
     * Input bean holding only the folder ID; validateParameters rejects null and whitespace-only
     * values before any client call.
     */
    public static class Parameter {
        private String folderId;

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }

    /**
     * Boolean and Long wrappers let every field stay null when no link exists, and let canDownload
     * and canPreview hold the null that the ternaries below produce when the link has no
     * permissions object.
     */
    public static class Result {
        private String url;
        private String access;
        private Boolean canDownload;
        private Boolean canPreview;
        private Long downloadCount;
        private Long previewCount;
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
     * コンストラクタ
     */
    public GetFolderSharedLinkTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(parameter);

        // Only BoxConfigurationException is translated; other exceptions from the client call
        // propagate unchanged.
        try {
            BoxClientEx client = getClientEx();
            // Without a client no lookup is possible, so the task fails with a RuntimeException
            // instead of returning an empty Result that would look like a folder without a link.
            if (client != null) {
                BoxSharedLink sharedLink = client.getFolderSharedLinkExById(parameter.getFolderId());

                // The Result is created before the null check, so a missing link still yields a
                // non-null Result whose fields are all null.
                Result result = new Result();

                if (sharedLink != null) {
                    result.setUrl(sharedLink.getURL());
                    // The access value is converted with toString() only when present; a missing
                    // access level becomes null instead of throwing NullPointerException.
                    result.setAccess(sharedLink.getAccess() != null ? sharedLink.getAccess().toString() : null);
                    // getPermissions() is checked separately for each flag; when it is null,
                    // canDownload and canPreview both become null, whereas a present permissions
                    // object supplies both flags.
                    result.setCanDownload(sharedLink.getPermissions() != null ? sharedLink.getPermissions().getCanDownload() : null);
                    result.setCanPreview(sharedLink.getPermissions() != null ? sharedLink.getPermissions().getCanPreview() : null);
                    result.setDownloadCount(sharedLink.getDownloadCount());
                    result.setPreviewCount(sharedLink.getPreviewCount());
                    result.setUnsharedAt(sharedLink.getUnsharedDate());
                }

                return result;
            } else {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ共有リンク取得エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータ検証
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // A null folder ID is tested before trim(), so "" and "   " both fail here with the same
        // message as null.
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
}
