/*
 * Deletes one numbered version of a Box file and returns an empty Result. Parameter holds the file
 * ID and an int version number. validateParameters requires a non-blank ID and a version of at
 * least 1. execute obtains the extended client and passes both values to a single delete call. API
 * and configuration failures are rethrown as RuntimeException with a shared prefix and the
 * original exception as cause.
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
import org.example.box.ex.v4.logic.file.metadata.DeleteVersionTaskMetadata;

/**
 * Box SDK v4対応拡張ファイルバージョン削除タスク
 * ファイルの特定バージョンを削除する機能を提供
 */
@LogicFlowElement(
    id = "im_boxV4ExDeleteVersion",
    category = BoxCategory.class,
    index = 270
)
public class DeleteVersionTask extends AbstractBoxExTask<DeleteVersionTaskMetadata, DeleteVersionTask.Parameter, DeleteVersionTask.Result> {

    /**
     * 削除パラメータクラス
     */
    public static class Parameter {
        private String fileId;
        /**
         * A primitive int, so a Parameter whose setter is never called holds 0, which validation
         * then rejects.
         */
        private int versionNumber;

        /**
         * 対象ファイルIDを取得します。
         * @return ファイルID
         */
        public String getFileId() {
            return fileId;
        }

        /**
         * 対象ファイルIDを設定します。
         * @param fileId ファイルID
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        /**
         * 削除するバージョン番号を取得します。
         * @return バージョン番号
         */
        public int getVersionNumber() {
            return versionNumber;
        }

        /**
         * 削除するバージョン番号を設定します。
         * @param versionNumber バージョン番号
         */
        @Required
        public void setVersionNumber(int versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * 削除結果クラス（項目なし）
     */
    public static class Result {
    }

    /**
     * コンストラクタ
     * @param context 要素コンテキスト
     */
    public DeleteVersionTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // Outside the try block, so invalid input fails with an unwrapped IllegalArgumentException
        // before any client is created.
        validateParameters(parameter);
        
        try {
            BoxClientEx client = this.getClientEx();
            
            // Neither catch clause matches a plain RuntimeException, so this message reaches the
            // caller unchanged.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // バージョンを削除
            client.deleteVersionExById(parameter.getFileId(), parameter.getVersionNumber());

            // 結果を返す（空）
            return new Result();

        } catch (BoxAPIException e) {
            // The message is prefixed and the cause is kept. The configuration-error clause below
            // wraps in the same way.
            throw new RuntimeException("ファイルバージョン削除エラー: " + e.getMessage(), e);
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("ファイルバージョン削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの妥当性を検証します。
     * @param parameter パラメータ
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        // Lower bound only. For example, 0 or -3 is rejected with the value in the message, while
        // 1 or any larger number is sent to Box, which decides whether that version exists.
        if (parameter.getVersionNumber() < 1) {
            throw new IllegalArgumentException("バージョン番号は1以上を指定してください: " + parameter.getVersionNumber());
        }
    }
}
