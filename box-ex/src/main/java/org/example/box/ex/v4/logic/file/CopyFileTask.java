/*
 * Copies an existing Box file into a destination folder under a new name, then reads back the
 * copy's ID, name, size, version number and SHA-1 as the task result. The nested Parameter class
 * carries the three inputs, and validateParameters rejects any that is null or blank before any
 * Box call is made. execute gets the extended client from the base class and issues the copy
 * request. It then issues a second request for the new file's ID, restricted to five fields, and
 * fills a Result from that response. Box API and configuration failures are rethrown as
 * RuntimeException with a prefixed message and the original cause attached.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxAPIException;
import com.box.sdk.BoxFile;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.CopyFileTaskMetadata;

/**
 * Box SDK v4対応拡張ファイルコピータスク
 * 既存のファイルを指定フォルダにコピーする機能を提供
 */
@LogicFlowElement(
    id = "im_boxV4ExCopyFile",
    category = BoxCategory.class,
    index = 280
)
public class CopyFileTask extends AbstractBoxExTask<CopyFileTaskMetadata, CopyFileTask.Parameter, CopyFileTask.Result> {

    /**
     * コピーパラメータクラス
     */
    public static class Parameter {
        /**
         * ID of the source file; validateParameters rejects a null value or one that is empty
         * after trimming.
         */
        private String fileId;
        private String destinationParentFolderId;
        /**
         * Name given to the copy. Validation trims only to test for blankness, and the untrimmed
         * value is what gets sent, so "  a.txt " passes and is sent with its spaces.
         */
        private String newName;

        /**
         * コピーするファイルIDを取得します。
         * @return ファイルID
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * コピーするファイルIDを設定します。
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * コピー先フォルダIDを取得します。
         * @return コピー先フォルダID
         */
        public String getDestinationParentFolderId() {
            return destinationParentFolderId;
        }

        /**
         * コピー先フォルダIDを設定します。
         * @param destinationParentFolderId コピー先フォルダID
         */
        @Required
        public void setDestinationParentFolderId(String destinationParentFolderId) {
            this.destinationParentFolderId = destinationParentFolderId;
        }

        /**
         * 新しいファイル名を取得します。
         * @return 新しいファイル名
         */
        public String getNewName() {
            return newName;
        }

        /**
         * 新しいファイル名を設定します。
         * @param newName 新しいファイル名
         */
        @Required
        public void setNewName(String newName) {
            this.newName = newName;
        }
    }

    /**
     * コピー結果クラス
     */
    public static class Result {
        /**
         * Filled from the second, field-limited fetch of the copy, not from the copy response
         * itself. Each field holds whatever that fetch returned, including null.
         */
        private String fileId;
        private String fileName;
        private Long fileSize;
        private String versionNumber;
        private String sha1;

        /**
         * コピーされたファイルIDを取得します。
         * @return ファイルID
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * ファイル名を取得します。
         * @return ファイル名
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * ファイルサイズを取得します。
         * @return ファイルサイズ（バイト）
         */
        public Long getFileSize() {
            return fileSize;
        }

        /**
         * バージョン番号を取得します。
         * @return バージョン番号
         */
        public String getVersionNumber() {
            return versionNumber;
        }

        /**
         * SHA1ハッシュを取得します。
         * @return SHA1ハッシュ
         */
        public String getSha1() {
            return sha1;
        }

        // Setters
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

    /**
     * コンストラクタ
     * @param context 要素コンテキスト
     */
    public CopyFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Runs outside the try block, so its IllegalArgumentException reaches the caller
        // unwrapped, and no client is obtained for bad input.
        validateParameters(parameter);
        
        try {
            BoxClientEx client = this.getClientEx();
            
            // This RuntimeException is thrown inside the try, but neither catch clause matches its
            // type, so it propagates with this message unchanged.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // ファイルをコピー
            BoxFile.Info copiedFileInfo = client.copyFileExById(
                parameter.getFileId(), 
                parameter.getDestinationParentFolderId(), 
                parameter.getNewName()
            );

            // コピーされたファイルの詳細情報を取得
            BoxFile.Info detailedInfo = client.getFileInfoExById(
                copiedFileInfo.getID(), 
                "id", "name", "size", "version_number", "sha1"
            );

            // 結果を設定
            Result result = new Result();
            // Every value comes from detailedInfo, the response to the request that named only id,
            // name, size, version_number and sha1 for the new copy's ID.
            result.setFileId(detailedInfo.getID());
            result.setFileName(detailedInfo.getName());
            result.setFileSize(detailedInfo.getSize());
            result.setVersionNumber(detailedInfo.getVersionNumber());
            result.setSha1(detailedInfo.getSha1());

            return result;

        } catch (BoxAPIException e) {
            // The message is prefixed and the SDK exception is kept as the cause, so the Box error
            // detail stays available to whoever handles it.
            throw new RuntimeException("ファイルコピーエラー: " + e.getMessage(), e);
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("ファイルコピーエラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの妥当性を検証します。
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        // Checks run in order and stop at the first failure, so a null file ID is reported even if
        // the other two values are blank as well.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        if (parameter.getDestinationParentFolderId() == null || parameter.getDestinationParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("コピー先親フォルダIDが指定されていません。");
        }
        if (parameter.getNewName() == null || parameter.getNewName().trim().isEmpty()) {
            throw new IllegalArgumentException("コピー先ファイル名が指定されていません。");
        }
    }
}
