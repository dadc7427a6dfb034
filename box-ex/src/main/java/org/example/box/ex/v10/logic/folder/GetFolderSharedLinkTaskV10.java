/*
 * Logic Flow element that reads the shared link of one Box folder and returns its URL, access
 * level, permissions, counters and unshare time. execute validates the folder ID, gets the client
 * through getClientExV10 from the base class and calls getFolderSharedLinkExById. It then copies
 * fields from the folder's FolderSharedLinkField into Result. Each nested value is checked for
 * null before it is used, so a link that lacks any part yields null in that field of Result rather
 * than an error. A BoxConfigurationException is rethrown inside a RuntimeException.
 */
package org.example.box.ex.v10.logic.folder;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.folder.metadata.GetFolderSharedLinkTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.folder.FolderSharedLinkField;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;

/**
 * フォルダ共有リンク取得 Logic Flow要素。
 * 
 * <p>指定されたフォルダの共有リンク情報を取得します。共有リンクが設定されていない場合は空の結果を返します。</p>
 */
@LogicFlowElement(id = "im_boxV10ExGetFolderSharedLink", category = BoxCategory.class, index = 2500)
public class GetFolderSharedLinkTaskV10 extends AbstractBoxExTaskV10<GetFolderSharedLinkTaskV10Metadata, GetFolderSharedLinkTaskV10.Parameter, GetFolderSharedLinkTaskV10.Result> {
    
    /**
     * Task Parameter
     */
    public static class Parameter {
        private String folderId;
        
        public String getFolderId() { return folderId; }
        
        @Required
        public void setFolderId(String folderId) { this.folderId = folderId; }
        
    }
    
    /**
     * Task Result
     */
    public static class Result {
        private String url;
        private String access;
        /**
         * Boxed types let null stand for a value absent from the response, kept apart from false
         * or zero.
         */
        private Boolean canDownload;
        private Boolean canPreview;
        private Long downloadCount;
        private Long previewCount;
        private Date unsharedAt;
        
        public String getUrl() { return url; }
        public String getAccess() { return access; }
        public Boolean getCanDownload() { return canDownload; }
        public Boolean getCanPreview() { return canPreview; }
        public Long getDownloadCount() { return downloadCount; }
        public Long getPreviewCount() { return previewCount; }
        public Date getUnsharedAt() { return unsharedAt; }
        
        public void setUrl(String url) { this.url = url; }
        public void setAccess(String access) { this.access = access; }
        public void setCanDownload(Boolean canDownload) { this.canDownload = canDownload; }
        public void setCanPreview(Boolean canPreview) { this.canPreview = canPreview; }
        public void setDownloadCount(Long downloadCount) { this.downloadCount = downloadCount; }
        public void setPreviewCount(Long previewCount) { this.previewCount = previewCount; }
        public void setUnsharedAt(Date unsharedAt) { this.unsharedAt = unsharedAt; }
    }
    
    public GetFolderSharedLinkTaskV10(ElementContext elementContext) {
        super(elementContext);
    }
    
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(param);
        
        // Validation runs before this block, so an empty folder ID never reaches the client. Only
        // BoxConfigurationException is wrapped; other exceptions pass up as thrown.
        try {
            // V10.0専用クライアントを取得
            BoxClientExV10 client = getClientExV10();
            
            // フォルダ共有リンクを取得
            FolderFull folder = client.getFolderSharedLinkExById(param.getFolderId());
            
            // 結果を作成
            Result result = new Result();
            if (folder != null && folder.getSharedLink() != null) {
                FolderSharedLinkField sharedLink = folder.getSharedLink();
                
                result.setUrl(sharedLink.getUrl());
                // The access enum is stored as its string form from getValue, so Result holds only
                // plain values. A missing access level gives null.
                result.setAccess(sharedLink.getAccess() != null ? 
                    sharedLink.getAccess().getValue() : null);
                // Permissions is checked again for each flag. When it is absent, both canDownload
                // and canPreview are null; when it is present, each flag is copied as given, which
                // may itself be null.
                result.setCanDownload(sharedLink.getPermissions() != null ? 
                    sharedLink.getPermissions().getCanDownload() : null);
                result.setCanPreview(sharedLink.getPermissions() != null ? 
                    sharedLink.getPermissions().getCanPreview() : null);
                // Counts are copied as boxed Long values, so a count absent from the response
                // stays null instead of becoming 0.
                result.setDownloadCount(sharedLink.getDownloadCount());
                result.setPreviewCount(sharedLink.getPreviewCount());
                
                // 共有解除日時を設定
                if (sharedLink.getUnsharedAt() != null) {
                    // Converted through its Instant into a Date with millisecond precision. When
                    // unsharedAt is absent, the field is left null.
                    result.setUnsharedAt(Date.from(sharedLink.getUnsharedAt().toInstant()));
                }
            }
            // folderまたはsharedLinkがnullの場合、空の結果（すべてnull）を返す
            
            return result;
            
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ共有リンク取得エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * Throws IllegalArgumentException for a null parameter, or for a folder ID that is null, empty
     * or whitespace only. The ID itself is not trimmed before it is sent.
     */
    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
    }
    
}
