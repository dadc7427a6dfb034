/*
 * Moves a Box folder under another parent folder and reports the folder's state after the call.
 * execute checks that both IDs are non-blank, obtains a BoxClientEx, passes folderId and
 * destinationParentFolderId to moveFolderExById in that order, and copies the ID, name and both
 * timestamps of the returned BoxFolder.Info into the Result. A missing client and configuration
 * errors are rethrown as RuntimeException with a Japanese message.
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
import org.example.box.ex.v4.logic.folder.metadata.MoveFolderTaskMetadata;

/**
 * フォルダ移動タスク
 * 指定したフォルダを別の親フォルダの下に移動する
 *
 */
@LogicFlowElement(
    id = "im_boxV4ExMoveFolder",
    category = BoxCategory.class,
    index = 630
)
public class MoveFolderTask extends AbstractBoxExTask<MoveFolderTaskMetadata, MoveFolderTask.Parameter, MoveFolderTask.Result> {

    /**
     * Two IDs are both required; validateParameters checks each one separately, so the error
     * message names the one that is missing.
     */
    public static class Parameter {
        private String folderId;
        private String destinationParentFolderId;

        public String getDestinationParentFolderId() {
            return destinationParentFolderId;
        }

        public String getFolderId() {
            return folderId;
        }

        @Required
        public void setDestinationParentFolderId(String destinationParentFolderId) {
            this.destinationParentFolderId = destinationParentFolderId;
        }

        @Required
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }
    }

    /**
     * Holds only the ID, name and two timestamps of the moved folder; the new parent ID is not
     * part of the output.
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
    public MoveFolderTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータ検証
        validateParameters(parameter);

        try {
            BoxClientEx client = getClientEx();
            if (client != null) {
                // The folder to move goes first and the target parent second; swapping the two
                // arguments would swap the roles of the two folders.
                BoxFolder.Info folderInfo = client.moveFolderExById(
                    parameter.getFolderId(),
                    parameter.getDestinationParentFolderId());

                // The values are taken from the info the client returns rather than from the
                // parameters.
                Result result = new Result();
                result.setFolderId(folderInfo.getID());
                result.setFolderName(folderInfo.getName());
                result.setCreatedAt(folderInfo.getCreatedAt());
                result.setModifiedAt(folderInfo.getModifiedAt());

                return result;
            } else {
                // With no client, the move is never attempted and the step fails with this
                // RuntimeException.
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("フォルダ移動エラー（設定エラー）: " + e.getMessage(), e);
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
        // The destination is checked after the folder ID, so when both are blank only the folder
        // ID message is reported.
        if (parameter.getDestinationParentFolderId() == null || parameter.getDestinationParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("移動先親フォルダIDが指定されていません。");
        }
    }
}
