/*
 * Creates a new folder inside a given parent folder in Box, as a logic flow element. The execute
 * method rejects a missing or blank parent ID or name, and then gets the extended client from the
 * base class. It makes one create call with the parent ID and name, and maps the returned folder
 * info (ID, name, created and modified dates) into a Result bean. A configuration exception is
 * wrapped in a RuntimeException, and anything else raised by the client propagates unchanged.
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
import org.example.box.ex.v4.logic.folder.metadata.CreateFolderTaskMetadata;

/**
 * フォルダ作成
 *
 * 親フォルダにフォルダを作成します。
 */
@LogicFlowElement(
        id = "im_boxV4ExCreateFolder",
        category = BoxCategory.class,
        index = 610
)
public class CreateFolderTask extends AbstractBoxExTask<
        CreateFolderTaskMetadata,
        CreateFolderTask.Parameter,
        CreateFolderTask.Result
> {

    /**
     * Constructor.
     *
     * @param elementContext 要素コンテキスト
     */
    public CreateFolderTask(ElementContext elementContext) {
        // Hands the context to the base class, which provides getClientEx for execute.
        super(elementContext);
    }

    /**
     * 引数 Bean.
     */
    public static class Parameter {

        /** フォルダ名 - 新しく作成するフォルダの名前 */
        private String folderName;

        /** 親フォルダID */
        private String parentFolderId;

        public String getFolderName() {
            return folderName;
        }

        public String getParentFolderId() {
            return parentFolderId;
        }

        /**
         * Both setters are marked required, and validateParameters repeats the check when execute
         * runs, also turning away names that are only whitespace.
         */
        @Required
        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        @Required
        public void setParentFolderId(String parentFolderId) {
            this.parentFolderId = parentFolderId;
        }
    }

    /**
     * 結果 Bean.
     */
    public static class Result {

        /** 作成日時 - フォルダが作成された日付 */
        private Date createdAt;

        /** フォルダID - 作成された新しいフォルダのID */
        private String folderId;

        /** フォルダ名 - 作成されたフォルダの名前 */
        private String folderName;

        /** 更新日時 - フォルダが最後に変更された日付 */
        private Date modifiedAt;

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
     * 実行.
     *
     * @param param 引数 Bean
     * @return 結果 Bean
     */
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // バリデーション
        validateParameters(param);

        // Validation runs before this block, so its IllegalArgumentException is never wrapped by
        // the catch below.
        try {
            // BoxClientEx取得
            BoxClientEx boxClient = getClientEx();
            // Gives a descriptive failure in place of a NullPointerException on the create call.
            if (boxClient == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // フォルダ作成
            BoxFolder.Info createdFolderInfo = boxClient.createFolderExById(
                    param.getParentFolderId(),
                    param.getFolderName()
            );

            // 結果Bean作成
            Result result = new Result();
            // The ID is read from the created folder's info; the caller only supplied a parent ID
            // and a name.
            result.setFolderId(createdFolderInfo.getID());
            // The name is taken from the returned info rather than echoed from the parameter.
            result.setFolderName(createdFolderInfo.getName());
            result.setCreatedAt(createdFolderInfo.getCreatedAt());
            result.setModifiedAt(createdFolderInfo.getModifiedAt());

            return result;

        } catch (BoxConfigurationException e) {
            // Rethrown unchecked with the original as the cause, prefixed to identify folder
            // creation.
            throw new RuntimeException("フォルダ作成エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータバリデーション.
     *
     * @param param パラメータ
     */
    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // The parent is checked before the name, so when both are missing the parent message wins.
        // " abc " passes and is sent with its spaces.
        if (param.getParentFolderId() == null || param.getParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("親フォルダIDが指定されていません。");
        }
        if (param.getFolderName() == null || param.getFolderName().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダ名が指定されていません。");
        }
    }
}
