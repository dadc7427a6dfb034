/*
 * Reads the shared link of one Box file and flattens it into a Result made only of plain Java
 * values. execute checks the Parameter first. It then gets the v10 client from the inherited
 * getClientExV10, asks it for the file's shared link, and copies the URL, access level, download
 * and preview permissions, counters and unshare time into a new Result. A
 * BoxConfigurationException from the client is rethrown as an unchecked RuntimeException that
 * keeps the original as its cause.
 */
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
import org.example.box.ex.v10.logic.file.metadata.GetFileSharedLinkTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.file.FileSharedLinkField;

/**
 * v10ファイル共有リンク取得タスクGetFileSharedLinkTaskV10.
 */
@LogicFlowElement(id = "im_boxV10ExGetFileSharedLink", category = BoxCategory.class, index = 2160)
public class GetFileSharedLinkTaskV10 extends
        AbstractBoxExTaskV10<GetFileSharedLinkTaskV10Metadata, GetFileSharedLinkTaskV10.Parameter, GetFileSharedLinkTaskV10.Result> {

    /**
     * パラメータのファイル共有リンク取得タスクGetFileSharedLinkTaskV10.Parameter.
     */
    public static class Parameter {
        /**
         * ID of the Box file whose shared link is read; execute rejects a null or whitespace-only
         * value before the client is obtained.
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
     * リザルト情報のファイル共有リンク取得タスクGetFileSharedLinkTaskV10.Result.
     */
    public static class Result {
        /**
         * Every Result field stays null when the matching part of the shared link is null, so
         * callers must expect null for each value, including the Boolean and Long wrappers.
         */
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
     * GetFileSharedLinkTaskV10コンストラクタ.
     * @param context エレメントコンテキスト
     */
    public GetFileSharedLinkTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(parameter);

        try {
            // Box EX API v10 クライアントの取得
            BoxClientExV10 client = getClientExV10();

            // ファイル共有リンク情報の取得
            FileSharedLinkField sharedLink = client.getFileSharedLinkExById(parameter.getFileId());

            // 結果の設定
            Result result = new Result();
            // When the client returns null, this is not treated as an error: execute returns a
            // Result whose fields are all null.
            if (sharedLink != null) {
                result.setUrl(sharedLink.getUrl());
                
                // Accessを文字列に変換
                if (sharedLink.getAccess() != null) {
                    // Access is an SDK type, so it is reduced to its string value to keep Result
                    // made only of plain Java types.
                    result.setAccess(sharedLink.getAccess().getValue());
                } else {
                    // A fresh Result already holds null here, so this branch only makes the
                    // absent-access case explicit.
                    result.setAccess(null);
                }
                
                // Permissionsから権限情報を設定
                if (sharedLink.getPermissions() != null) {
                    // Both flags come from the same permissions object, so they are copied
                    // together or both left null; a missing permissions block never yields only
                    // one of the pair.
                    result.setCanDownload(sharedLink.getPermissions().getCanDownload());
                    result.setCanPreview(sharedLink.getPermissions().getCanPreview());
                } else {
                    result.setCanDownload(null);
                    result.setCanPreview(null);
                }
                
                // 統計情報
                result.setDownloadCount(sharedLink.getDownloadCount());
                // Counts are copied as they are, so a missing count stays null rather than
                // becoming zero.
                result.setPreviewCount(sharedLink.getPreviewCount());
                
                // 共有解除日時
                if (sharedLink.getUnsharedAt() != null) {
                    // The SDK timestamp is converted through its Instant, so the Date keeps the
                    // same moment and drops the offset; for example 10:00 at +09:00 becomes the
                    // Date for 01:00 UTC.
                    result.setUnsharedAt(Date.from(sharedLink.getUnsharedAt().toInstant()));
                } else {
                    result.setUnsharedAt(null);
                }
            }

            return result;

        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is caught here; it is wrapped with a message prefix
            // and kept as the cause, while IllegalArgumentException from validation and any other
            // exception propagate unchanged.
            throw new RuntimeException("共有リンク取得エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーション.
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        // Both checks run before the client is obtained, so an invalid request never reaches Box.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // trim() makes an ID of only spaces, such as "  ", count as missing; a valid ID is still
        // passed on untrimmed.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
