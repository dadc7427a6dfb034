/*
 * Lists the versions the client returns for one file and copies each into a serializable
 * VersionInfo, returning them as an array inside Result. execute checks the parameter first. It
 * then asks the client extension for versions limited to eight named fields, copies each
 * BoxFileVersion field by field, and splits the modifier into separate id and name strings. Bad
 * input is rejected before any remote call. Configuration failures from the client are rethrown as
 * unchecked exceptions.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxFileVersion;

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

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.GetFileVersionsTaskMetadata;

/**
 * ファイルバージョン履歴取得タスク
 */
@LogicFlowElement(
    id = "im_boxGetFileVersions",
    category = BoxCategory.class,
    index = 330
)
public class GetFileVersionsTask extends AbstractBoxExTask<GetFileVersionsTaskMetadata, GetFileVersionsTask.Parameter, GetFileVersionsTask.Result> {

    /**
     * Input holder whose only value, fileId, must be non-blank by the time execute runs, or
     * validateParameters throws.
     */
    public static class Parameter implements Serializable {
        private static final long serialVersionUID = 1L;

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
     * One entry of the returned history, holding plain String, Long and Date values taken from a
     * BoxFileVersion, so Result carries no SDK objects.
     */
    public static class VersionInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String versionId;
        private Long versionNumber;
        private String name;
        private Long size;
        private String sha1;
        private Date createdAt;
        private Date modifiedAt;
        /**
         * modifiedById and modifiedByName are both left null when the version has no modifier, so
         * callers must null-check them.
         */
        private String modifiedById;
        private String modifiedByName;

        public Date getCreatedAt() {
            return createdAt;
        }

        public Date getModifiedAt() {
            return modifiedAt;
        }

        public String getModifiedById() {
            return modifiedById;
        }

        public String getModifiedByName() {
            return modifiedByName;
        }

        public String getName() {
            return name;
        }

        public String getSha1() {
            return sha1;
        }

        public Long getSize() {
            return size;
        }

        public String getVersionId() {
            return versionId;
        }

        public Long getVersionNumber() {
            return versionNumber;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }

        public void setModifiedById(String modifiedById) {
            this.modifiedById = modifiedById;
        }

        public void setModifiedByName(String modifiedByName) {
            this.modifiedByName = modifiedByName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        public void setSize(Long size) {
            this.size = size;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public void setVersionNumber(Long versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * Holds the history array; when the client yields no versions this is a zero-length array
     * rather than null, because the list is always converted.
     */
    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private VersionInfo[] versions;

        public VersionInfo[] getVersions() {
            return versions;
        }

        public void setVersions(VersionInfo[] versions) {
            this.versions = versions;
        }
    }

    public GetFileVersionsTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // Runs before the try block, so an IllegalArgumentException from bad input propagates as
        // is and is not wrapped like configuration errors.
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();

            // Only these field names are requested, so a new VersionInfo property that reads
            // another field also needs that field name added to this list.
            Iterable<BoxFileVersion> versions = client.getFileVersionsExById(param.getFileId(),
                "id", "sha1", "name", "size", "created_at", "modified_at", "modified_by", "version_number");

            List<VersionInfo> versionList = new ArrayList<>();
            // Versions are copied in the order the iterable yields them; nothing here sorts or
            // filters, so Result keeps that order.
            for (BoxFileVersion version : versions) {
                VersionInfo info = new VersionInfo();
                info.setVersionId(version.getVersionID());
                info.setVersionNumber(version.getVersionNumber());
                info.setName(version.getName());
                info.setSize(version.getSize());
                info.setSha1(version.getSha1());
                info.setCreatedAt(version.getCreatedAt());
                info.setModifiedAt(version.getModifiedAt());

                // Guards against a version with no modifier; without it getID() would throw a
                // NullPointerException and abort the whole listing.
                if (version.getModifiedBy() != null) {
                    info.setModifiedById(version.getModifiedBy().getID());
                    info.setModifiedByName(version.getModifiedBy().getName());
                }

                versionList.add(info);
            }

            Result result = new Result();
            // A zero-length array argument lets toArray allocate one of exactly the list's size,
            // e.g. three versions give a VersionInfo[3].
            result.setVersions(versionList.toArray(new VersionInfo[0]));
            return result;

        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is caught; it is rethrown unchecked with its message
            // appended to a fixed prefix and kept as the cause, while other runtime exceptions
            // pass through untouched.
            throw new RuntimeException("バージョン履歴の取得に失敗しました: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) throws IllegalArgumentException {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // trim() makes a whitespace-only id such as "  " fail, but a padded id like " 123 " passes
        // and is sent on unchanged, spaces included.
        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
