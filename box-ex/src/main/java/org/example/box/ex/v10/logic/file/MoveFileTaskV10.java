/*
 * Moves one Box file into another folder and reports the moved file's basic details. execute
 * validates both IDs and gets the v10 client from the base class. It asks the client to move the
 * file under the destination parent, then looks the file up again by the ID returned from the move
 * and copies ID, name, size, version number and SHA-1 into a Result. A BoxConfigurationException
 * from either call becomes a RuntimeException that keeps the original as its cause.
 */
package org.example.box.ex.v10.logic.file;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.MoveFileTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * v10ファイル移動タスクMoveFileTaskV10.
 */
@LogicFlowElement(id = "im_boxV10ExMoveFile", category = BoxCategory.class, index = 2090)
public class MoveFileTaskV10 extends
        AbstractBoxExTaskV10<MoveFileTaskV10Metadata, MoveFileTaskV10.Parameter, MoveFileTaskV10.Result> {

    /**
     * パラメータのファイル移動タスクMoveFileTaskV10.Parameter.
     */
    public static class Parameter {
        /**
         * Required ID of the file to move; rejected when null or blank.
         */
        private String fileId;
        /**
         * Required ID of the folder that becomes the file's new parent; rejected when null or
         * blank.
         */
        private String destinationParentFolderId;

        /**
         * 移動先親フォルダIDを取得する。
         * @return 移動先親フォルダID
         */
        public String getDestinationParentFolderId() {
            return destinationParentFolderId;
        }

        /**
         * ファイルIDを取得する。
         * @return ファイルID
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * 移動先親フォルダIDを設定する。
         * @param destinationParentFolderId 移動先親フォルダID
         */
        @Required
        public void setDestinationParentFolderId(String destinationParentFolderId) {
            this.destinationParentFolderId = destinationParentFolderId;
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
     * リザルト情報のファイル移動タスクMoveFileTaskV10.Result.
     */
    public static class Result {
        /**
         * Filled from the post-move lookup; any field is null when its source value is null.
         */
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

        public String getSha1() {
            return sha1;
        }

        public String getVersionNumber() {
            return versionNumber;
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

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * MoveFileTaskV10コンストラクタ.
     * @param context エレメントコンテキスト
     */
    public MoveFileTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータバリデーション
        validateParameters(parameter);

        // The lookup uses the ID from the move's return value rather than the input ID, so the
        // details describe the file the move returned; if the move throws, no lookup is made.
        try {
            // Box EX API v10 クライアントの取得
            BoxClientExV10 client = getClientExV10();

            // ファイル移動
            FileFull movedFile = client.moveFileExById(
                parameter.getFileId(),
                parameter.getDestinationParentFolderId()
            );

            // 移動後のファイル情報を取得
            FileFull fileInfo = client.getFileInfoExById(
                movedFile.getId(),
                "id",
                "name",
                "size",
                "version_number",
                "sha1",
                "created_at",
                "modified_at"
            );

            // 結果の設定
            Result result = new Result();
            // Values come from the second lookup, not from the object returned by the move.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            result.setFileSize(fileInfo.getSize());
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());

            return result;

        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped with a message prefix and kept as cause;
            // other exceptions propagate unchanged.
            throw new RuntimeException("ファイル移動エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータのバリデーション.
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        // Validation runs before the client is obtained, so an invalid request never reaches Box.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // The file ID is checked before the destination, so when both are blank the error names
        // the file ID.
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }

        // trim() makes a whitespace-only folder ID count as missing; a valid ID is passed on
        // untrimmed.
        if (parameter.getDestinationParentFolderId() == null || parameter.getDestinationParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("移動先親フォルダIDが指定されていません。");
        }
    }
}
