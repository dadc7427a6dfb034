/*
 * Renames a Box file identified by its ID and reports the file's state after the rename. execute
 * first checks the input with validateParameters, then obtains the extended client from the base
 * task and sends the rename. It then fetches the file again by the ID that the rename returned,
 * requesting five fields, and copies them into a Result. A configuration failure from the client
 * is rethrown as an unchecked exception with the original as its cause, while invalid input stops
 * the task before any call to Box.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxFile;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.RenameFileTaskMetadata;

/**
 * Box SDK V4 ファイル名変更タスク。
 *
 * <p>ファイルの名前を変更する。ファイルIDを基準に操作する。</p>
 */
@LogicFlowElement(
        id = "im_boxV4ExRenameFile",
        category = BoxCategory.class,
        index = 300
)
public class RenameFileTask extends AbstractBoxExTask<RenameFileTaskMetadata, RenameFileTask.Parameter, RenameFileTask.Result> {

    public static class Parameter {
        private String fileId;
        private String newName;

        public String getFileId() {
            return fileId;
        }

        public String getNewName() {
            return newName;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        @Required
        public void setNewName(String newName) {
            this.newName = newName;
        }
    }

    /**
     * Output snapshot filled from the second fetch, not from the rename response, so only the five
     * requested fields are set.
     */
    public static class Result {
        private String fileId;
        private String fileName;
        private Long fileSize;
        private String versionNumber;
        private String sha1;

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public Long getFileSize() {
            return fileSize;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getSha1() {
            return sha1;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(Long fileSize) {
            this.fileSize = fileSize;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }
    }

    public RenameFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Runs before the client is obtained, so a null parameter, blank ID or blank name fails
        // without contacting Box.
        validateParameters(parameter);

        try {
            BoxClientEx client = getClientEx();
            // Turns a missing client into a descriptive error instead of a NullPointerException on
            // the rename call.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // ファイル名変更
            BoxFile.Info renamedFile = client.renameFileExById(parameter.getFileId(), parameter.getNewName());

            // 変更後の情報を再取得
            BoxFile.Info detailedInfo = client.getFileInfoExById(renamedFile.getID(), "id", "name", "size", "version_number", "sha1");

            // The ID is read back from the fetched info rather than copied from the parameter.
            Result result = new Result();
            result.setFileId(detailedInfo.getID());
            result.setFileName(detailedInfo.getName());
            result.setFileSize(detailedInfo.getSize());
            result.setVersionNumber(detailedInfo.getVersionNumber());
            result.setSha1(detailedInfo.getSha1());

            return result;

        } catch (jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException e) {
            // Only BoxConfigurationException is translated here, with its message prefixed;
            // IllegalArgumentException and other runtime exceptions from the client pass through
            // unchanged.
            throw new RuntimeException("ファイル名変更エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        // trim() is used only for this check: the untrimmed name is what gets sent, so " a.txt"
        // reaches Box with its leading space, while "   " is rejected.
        if (parameter.getNewName() == null || parameter.getNewName().trim().isEmpty()) {
            throw new IllegalArgumentException("新しいファイル名が指定されていません。");
        }
    }
}
