/*
 * Checks whether a file with a given name and byte size could be uploaded into a Box folder, and
 * reports the outcome as a flag plus a message instead of failing the flow. execute validates the
 * parameters first, then gets the extended client from the base class and calls its preflight
 * check with the folder ID, file name and size. If that call returns normally, the result is
 * canUpload true; a BoxAPIException becomes canUpload false with detail text. A null client or a
 * BoxConfigurationException still ends the run with a RuntimeException.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxAPIException;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.UploadPreflightCheckTaskMetadata;

/**
 * V4拡張: アップロード事前チェックタスク。
 *
 * 指定されたフォルダに指定サイズのファイルをアップロードできるかを事前チェックします。
 *
 * 入力パラメータ:
 * - folderId (String): フォルダID (必須)
 * - fileName (String): ファイル名 (必須)
 * - fileSize (long): ファイルサイズ(バイト) (必須)
 *
 * 出力データ:
 * - canUpload (Boolean): アップロード可能な場合はtrue
 * - message (String): 結果メッセージ (アップロード不可の場合は理由を含む)
 */
@LogicFlowElement(
        id = "im_boxV4ExUploadPreflightCheck",
        category = BoxCategory.class,
        index = 410
)
public class UploadPreflightCheckTask extends AbstractBoxExTask<
        UploadPreflightCheckTaskMetadata,
        UploadPreflightCheckTask.Parameter,
        UploadPreflightCheckTask.Result> {

    /**
     * アップロード事前チェックタスクのパラメータクラス。
     */
    public static class Parameter {
        /** フォルダID */
        private String folderId;

        /** ファイル名 */
        private String fileName;

        /** ファイルサイズ(バイト) */
        private long fileSize;

        /**
         * @return ファイル名
         */
        public String getFileName() { return fileName; }
        /**
         * @return ファイルサイズ(バイト)
         */
        public long getFileSize() { return fileSize; }
        /**
         * @return フォルダID
         */
        public String getFolderId() { return folderId; }

        /**
         * validateParameters separately rejects a null or blank name at run time.
         */
        @Required
        public void setFileName(String fileName) { this.fileName = fileName; }

        /**
         * Being a primitive long, an unset size reads as 0, which passes validation because only
         * negative sizes are rejected.
         */
        @Required
        public void setFileSize(long fileSize) { this.fileSize = fileSize; }

        @Required
        public void setFolderId(String folderId) { this.folderId = folderId; }
    }

    /**
     * アップロード事前チェックタスクの結果クラス。
     */
    public static class Result {
        /** アップロード可能な場合はtrue */
        private Boolean canUpload;

        /** 結果メッセージ */
        private String message;

        /**
         * @return アップロード可能かどうか
         */
        public Boolean getCanUpload() {
            return canUpload;
        }

        /**
         * @return 結果メッセージ
         */
        public String getMessage() {
            return message;
        }

        /**
         * アップロード可能かどうかを設定します。
         * @param canUpload アップロード可能な場合はtrue
         */
        public void setCanUpload(Boolean canUpload) {
            this.canUpload = canUpload;
        }

        /**
         * 結果メッセージを設定します。
         * @param message 結果メッセージ
         */
        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * コンストラクタ。
     *
     * @param context ElementContext
     */
    public UploadPreflightCheckTask(ElementContext context) {
        super(context);
    }

    /**
     * タスクを実行します。
     *
     * @param parameter パラメータ
     * @return 実行結果
     * @throws FlowExecutionException フロー実行例外
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Runs outside the try blocks, so bad input throws IllegalArgumentException unwrapped and
        // before any client is requested.
        validateParameters(parameter);

        try {
            // May throw BoxConfigurationException, which the outer catch wraps in a
            // RuntimeException.
            BoxClientEx boxClientEx = getClientEx();
            // The RuntimeException thrown here is not a BoxConfigurationException, so the outer
            // catch does not handle it and it propagates unchanged.
            if (boxClientEx == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            Result result = new Result();

            // Only BoxAPIException is caught here, so a rejected preflight becomes an ordinary
            // Result; any other runtime exception still propagates.
            try {
                // V4Ex拡張APIを使用したプリフライトチェック
                boxClientEx.uploadPreflightCheckExById(parameter.getFolderId(), parameter.getFileName(), parameter.getFileSize());

                // Reached only when the preflight call returned without throwing; its return value
                // is not used.
                result.setCanUpload(true);
                result.setMessage("アップロード可能です。");

            } catch (BoxAPIException e) {
                result.setCanUpload(false);
                StringBuilder msg = new StringBuilder("アップロードできません: ");

                // The cause takes precedence over the message: with a non-null cause,
                // cause.toString() is appended and the exception's own message is ignored. With no
                // cause and message "conflict", the text becomes the prefix followed by " (詳細:
                // conflict)". With neither, the bare prefix is used.
                if (e.getCause() != null) {
                    msg.append(" (詳細: ").append(e.getCause().toString()).append(")");
                } else if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                    msg.append(" (詳細: ").append(e.getMessage()).append(")");
                }
                result.setMessage(msg.toString());
            }

            return result;

        } catch (BoxConfigurationException e) {
            // Keeps the original exception as the cause and puts its message after the fixed
            // prefix.
            throw new RuntimeException("アップロード事前チェックエラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータを検証します。
     *
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        // Checks run in a fixed order: the parameter object, then folder ID, then file name, then
        // size; the first failure throws.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // Trimming means a whitespace-only ID such as "  " is rejected as well as null or "".
        if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        if (parameter.getFileName() == null || parameter.getFileName().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイル名が指定されていません。");
        }
        // Zero passes, so an empty file is allowed; -1 fails with the value appended to the
        // message.
        if (parameter.getFileSize() < 0) {
            throw new IllegalArgumentException("ファイルサイズは0以上を指定してください: " + parameter.getFileSize());
        }
    }
}
