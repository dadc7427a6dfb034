/*
 * Sets a shared link on a Box file and reports the resulting link settings. execute validates the
 * file id and access level, then builds the shared-link request from the parameters, defaulting to
 * open access with downloads allowed. It sends the request through the extended client and copies
 * the link fields from the returned file into a Result. The access string passes through both
 * validateParameters and parseAccessV10, which must accept the same set of levels. Configuration
 * errors are rethrown as RuntimeException.
 */
package org.example.box.ex.v10.logic.file;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.CreateFileSharedLinkTaskV10Metadata;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkAccessField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkField;
import org.example.box.v10.sdkgen.managers.files.UpdateFileByIdRequestBodySharedLinkPermissionsField;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * ファイルの共有リンクを作成するタスク（V10拡張）。
 * <p>
 * 既存のファイルに共有リンクを作成し、アクセス権限を設定します。
 * </p>
 */
@LogicFlowElement(id = "im_boxV10ExCreateFileSharedLink", category = BoxCategory.class, index = 2150)
public class CreateFileSharedLinkTaskV10 extends AbstractBoxExTaskV10<CreateFileSharedLinkTaskV10Metadata, CreateFileSharedLinkTaskV10.Parameter, CreateFileSharedLinkTaskV10.Result> {

    public static class Parameter {
        private String fileId;
        private String access; // "open", "company", "collaborators"
        private Boolean canDownload;
        private Boolean canPreview;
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

        public String getFileId() {
            return fileId;
        }

        public Date getUnsharedAt() {
            return unsharedAt;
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

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setUnsharedAt(Date unsharedAt) {
            this.unsharedAt = unsharedAt;
        }
    }

    /**
     * Output bean mirroring the shared link in the Box response; when the response carries no
     * shared link, execute returns it with every field null.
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

    public CreateFileSharedLinkTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Validation runs before the try block, so bad input surfaces as IllegalArgumentException
        // rather than the wrapped RuntimeException used for configuration errors.
        validateParameters(parameter);

        try {
            BoxClientExV10 client = getClientExV10();

            // 共有リンク設定を構築
            UpdateFileByIdRequestBodySharedLinkField.Builder sharedLinkBuilder =
                new UpdateFileByIdRequestBodySharedLinkField.Builder();

            // アクセスレベルを設定
            String accessLevel = parameter.getAccess() != null ? parameter.getAccess() : "open";
            // accessLevel is never null here because a null access was replaced by "open" just
            // above, so the toLowerCase call inside parseAccessV10 cannot fail on it.
            UpdateFileByIdRequestBodySharedLinkAccessField access = parseAccessV10(accessLevel);
            sharedLinkBuilder.access(access);

            // 権限を設定
            boolean canDownload = parameter.getCanDownload() != null ? parameter.getCanDownload() : true;
            // canDownload was defaulted to true when unset, so the request always carries an
            // explicit download flag.
            UpdateFileByIdRequestBodySharedLinkPermissionsField permissions =
                new UpdateFileByIdRequestBodySharedLinkPermissionsField.Builder()
                    .canDownload(canDownload)
                    .build();
            sharedLinkBuilder.permissions(permissions);

            // 有効期限を設定
            if (parameter.getUnsharedAt() != null) {
                // Date stores an instant, so going through toInstant with ZoneOffset.UTC keeps the
                // exact moment and only fixes the offset: a Date for 09:00 at UTC+9 becomes
                // 00:00Z.
                OffsetDateTime unsharedAt = OffsetDateTime.ofInstant(
                    parameter.getUnsharedAt().toInstant(), ZoneOffset.UTC);
                sharedLinkBuilder.unsharedAt(unsharedAt);
            }

            // Access and permissions are always present in the built settings; the expiry is
            // included only when a Date was given.
            UpdateFileByIdRequestBodySharedLinkField sharedLinkSettings = sharedLinkBuilder.build();

            // 共有リンクを作成
            FileFull fileWithSharedLink = client.createFileSharedLinkExById(parameter.getFileId(), sharedLinkSettings);

            // 結果を生成
            Result result = new Result();
            // A response without a shared link leaves the Result empty rather than throwing, so
            // callers must handle a null url.
            if (fileWithSharedLink.getSharedLink() != null) {
                result.setUrl(fileWithSharedLink.getSharedLink().getUrl());
                // A null access in the response stays null instead of failing on getValue.
                result.setAccess(fileWithSharedLink.getSharedLink().getAccess() != null ? 
                                fileWithSharedLink.getSharedLink().getAccess().getValue() : null);
                
                // Permissions are copied only when present, so canDownload and canPreview stay
                // null if the response omits them.
                if (fileWithSharedLink.getSharedLink().getPermissions() != null) {
                    result.setCanDownload(fileWithSharedLink.getSharedLink().getPermissions().getCanDownload());
                    result.setCanPreview(fileWithSharedLink.getSharedLink().getPermissions().getCanPreview());
                }
                
                // Counts are copied from the response as they are, with no defaulting.
                result.setDownloadCount(fileWithSharedLink.getSharedLink().getDownloadCount());
                result.setPreviewCount(fileWithSharedLink.getSharedLink().getPreviewCount());
                
                // The expiry is converted back to java.util.Date through its instant, the reverse
                // of the UTC conversion above, so the same moment round-trips.
                if (fileWithSharedLink.getSharedLink().getUnsharedAt() != null) {
                    result.setUnsharedAt(Date.from(fileWithSharedLink.getSharedLink().getUnsharedAt().toInstant()));
                }
            }

            return result;

        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is caught and wrapped here; any other exception
            // thrown by the client propagates unchanged.
            throw new RuntimeException("共有リンク作成エラー: " + e.getMessage(), e);
        }
    }

    /**
     * V10用のアクセスレベル解析。
     */
    private UpdateFileByIdRequestBodySharedLinkAccessField parseAccessV10(String accessLevel) {
        // Matching is case-insensitive: "Company" lowercases to "company" and maps to COMPANY. The
        // default branch falls back to OPEN, but from execute it is not reached, since
        // validateParameters rejects other non-null values and null becomes "open".
        switch (accessLevel.toLowerCase()) {
            case "open":
                return UpdateFileByIdRequestBodySharedLinkAccessField.OPEN;
            case "company":
                return UpdateFileByIdRequestBodySharedLinkAccessField.COMPANY;
            case "collaborators":
                return UpdateFileByIdRequestBodySharedLinkAccessField.COLLABORATORS;
            default:
                return UpdateFileByIdRequestBodySharedLinkAccessField.OPEN;
        }
    }

    /**
     * The file id is checked for null or whitespace-only first; access is then optional but, when
     * given, must lowercase to one of the three levels parseAccessV10 maps, so a new level has to
     * be added in both places.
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
            String access = parameter.getAccess().toLowerCase();
            if (!access.equals("open") && !access.equals("company") && !access.equals("collaborators")) {
                throw new IllegalArgumentException("アクセスレベルは 'open', 'company', 'collaborators' のいずれかを指定してください: " + parameter.getAccess());
            }
        }
    }
}
