/*
 * Reads the shared link of one Box file and flattens its URL, access level, permission flags,
 * counters and unshare date into a Result. execute validates the ID, takes the extended client
 * from the base class and asks it for the link. When the client returns null, a Result is still
 * returned with every field null rather than an error. The access value and the permissions object
 * are checked for null before they are used. Configuration failures are rethrown as
 * RuntimeException with the cause kept.
 */
package org.example.box.ex.v4.logic.file;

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
import org.example.box.ex.v4.logic.file.metadata.GetFileSharedLinkTaskMetadata;

/**
 * ファイル共有リンク取得タスククラス
 */
@LogicFlowElement(
        id = "im_boxV4ExGetFileSharedLink",
        category = BoxCategory.class,
        index = 360
)
public class GetFileSharedLinkTask extends AbstractBoxExTask<GetFileSharedLinkTaskMetadata, GetFileSharedLinkTask.Parameter, GetFileSharedLinkTask.Result> {

    public GetFileSharedLinkTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
            
            BoxSharedLink sharedLink = client.getFileSharedLinkExById(param.getFileId());
            
            Result result = new Result();
            // A null link skips every setter, so the Result goes back with all seven fields null
            // and no exception is raised.
            if (sharedLink != null) {
                result.setUrl(sharedLink.getURL());
                // The access value is turned into text with toString, so the Result holds its
                // string form. A null access value stays null.
                result.setAccess(sharedLink.getAccess() != null ? 
                    sharedLink.getAccess().toString() : null);
                // Both permission flags read from the same permissions object. When that object is
                // null, both flags stay null rather than false, so a null flag is distinct from a
                // false one.
                result.setCanDownload(sharedLink.getPermissions() != null ? 
                    sharedLink.getPermissions().getCanDownload() : null);
                result.setCanPreview(sharedLink.getPermissions() != null ? 
                    sharedLink.getPermissions().getCanPreview() : null);
                // The two counters and the unshare date are copied exactly as the link returns
                // them, without null checks.
                result.setDownloadCount(sharedLink.getDownloadCount());
                result.setPreviewCount(sharedLink.getPreviewCount());
                result.setUnsharedAt(sharedLink.getUnsharedDate());
            }

            return result;

        } catch (BoxConfigurationException e) {
            throw new RuntimeException("共有リンク取得エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // Whitespace-only IDs are rejected. A valid ID is sent untrimmed.
        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }

    /**
     * 入力パラメータ
     */
    public static class Parameter {
        private String fileId;

        public String getFileId() {
            return fileId;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * 出力結果
     */
    public static class Result {
        private String url;
        /**
         * The string form of the link's access value, or null.
         */
        private String access;
        /**
         * Null when the link had no permissions object, which is distinct from false. The same
         * holds for canPreview.
         */
        private Boolean canDownload;
        private Boolean canPreview;
        private Long downloadCount;
        private Long previewCount;
        /**
         * Taken from getUnsharedDate. It is also null whenever no link came back.
         */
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
}
