/*
 * Renames one Box folder and reports its state afterwards. execute validates that both the folder
 * ID and the new name contain non-whitespace text, obtains a BoxClientEx, and calls
 * renameFolderExById with the ID and the name. It then copies the ID, name and both timestamps of
 * the returned BoxFolder.Info into the Result. A missing client and configuration errors are
 * rethrown as RuntimeException.
 */
package org.example.box.ex.v4.logic.folder;

import com.box.sdk.BoxFolder;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.folder.metadata.RenameFolderTaskMetadata;

/**
 * フォルダ名変更タスク
 * 指定したフォルダの名前を変更する
 *
 */
@LogicFlowElement(
    id = "im_boxV4ExRenameFolder",
    category = BoxCategory.class,
    index = 640
)
public class RenameFolderTask extends AbstractBoxExTask<RenameFolderTaskMetadata, RenameFolderTask.Parameter, RenameFolderTask.Result> {

    /**
     * trim() is used only for checking, so newName is sent exactly as given: " Reports " passes
     * validation and reaches renameFolderExById with its spaces intact.
     */
    public static class Parameter {
        private String folderId;
        private String newName;

        public String getFolderId() {
            return folderId;
        }

        public String getNewName() {
            return newName;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
        @Required
        public void setNewName(String newName) {
            this.newName = newName;
        }
    }

    /**
     * Output bean holding the folder's ID, name and two timestamps as they come back from the
     * rename call.
     */
    public static class Result {
        private String folderId;
        private String folderName;
        private java.util.Date createdAt;
        private java.util.Date modifiedAt;

        public Date getCreatedAt() {
            return createdAt;
        }

        public String getFolderId() {
            return folderId;
        }

        public String getFolderName() {
            return folderName;
        }

        public Date getModifiedAt() {
            return modifiedAt;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }
    }

    /**
     * コンストラクタ
     */
    public RenameFolderTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(parameter);

        // Only BoxConfigurationException is converted; other exceptions from the rename call
        // propagate unchanged.
        try {
            BoxClientEx client = getClientEx();
            if (client != null) {
                // The folder ID is passed first and the new name second, matching the order the
                // parameters are validated in.
                BoxFolder.Info folderInfo = client.renameFolderExById(
                    parameter.getFolderId(),
                    parameter.getNewName());

                // folderName is read from the returned info rather than copied from newName, so it
                // shows the name the client reports.
                Result result = new Result();
                result.setFolderId(folderInfo.getID());
                result.setFolderName(folderInfo.getName());
                result.setCreatedAt(folderInfo.getCreatedAt());
                result.setModifiedAt(folderInfo.getModifiedAt());

                return result;
            } else {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ名変更エラー（設定エラー）: " + e.getMessage(), e);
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
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        // The name check follows the ID check; a name of "   " trims to "" and is rejected as not
        // specified.
        if (parameter.getNewName() == null || parameter.getNewName().trim().isEmpty()) {
            throw new IllegalArgumentException("新しいフォルダ名が指定されていません。");
        }
    }
}
