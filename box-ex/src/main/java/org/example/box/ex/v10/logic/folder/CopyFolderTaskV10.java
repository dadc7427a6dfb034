/*
 * Copies an existing Box folder under another parent folder with a new name, as a logic-flow task,
 * and reports the new folder's ID, name and timestamps. The flow fills a Parameter, and execute
 * checks it. It then takes the extended client from the inherited getClientExV10, calls
 * copyFolderExById with the source ID, destination parent ID and new name, and maps the returned
 * FolderFull into a Result. Validation happens before the client is touched, so missing input
 * fails without any request. A BoxConfigurationException raised inside the try block is rethrown
 * as a RuntimeException that keeps it as the cause.
 */
package org.example.box.ex.v10.logic.folder;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.folder.metadata.CopyFolderTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;

/**
 * Box SDK V10 API拡張タスク（フォルダコピー）。
 * <p>
 * フォルダをコピーする、I-Flowタスク（コンテンツ連携コネクタ）です。
 * 既存のフォルダを別のフォルダにコピーします。
 * </p>
 * <p>
 * AbstractBoxExTaskV10のgetClientExV10()メソッドからBoxClientExV10を取得して使用します。
 * </p>
 *
 * @see AbstractBoxExTaskV10
 * @see BoxClientExV10
 */
@LogicFlowElement(id = "im_boxV10ExCopyFolder", category = BoxCategory.class, index = 2420)
public class CopyFolderTaskV10 extends AbstractBoxExTaskV10<CopyFolderTaskV10Metadata, CopyFolderTaskV10.Parameter,
        CopyFolderTaskV10.Result> {

    /**
     * フォルダコピーのパラメータクラス。
     */
    public static class Parameter {
        /** コピー元のフォルダID */
        private String folderId;
        /** コピー先の親フォルダID */
        private String destinationParentFolderId;
        /** コピー先のフォルダ名 */
        private String newName;

        /**
         * コピー先の親フォルダIDを取得します。
         *
         * @return コピー先の親フォルダID
         */
        public String getDestinationParentFolderId() {
            return destinationParentFolderId;
        }

        /**
         * コピー元のフォルダIDを取得します。
         *
         * @return コピー元のフォルダID
         */
        public String getFolderId() {
            return folderId;
        }

        /**
         * コピー先のフォルダ名を取得します。
         *
         * @return コピー先のフォルダ名
         */
        public String getNewName() {
            return newName;
        }

        /**
         * コピー先の親フォルダIDを設定します。
         *
         * @param destinationParentFolderId コピー先の親フォルダID
         */
        @Required
        public void setDestinationParentFolderId(String destinationParentFolderId) {
            // Marked @Required; independently, validateParameters rejects a null or
            // whitespace-only value when execute runs.
            this.destinationParentFolderId = destinationParentFolderId;
        }

        /**
         * コピー元のフォルダIDを設定します。
         *
         * @param folderId コピー元のフォルダID
         */
        @Required
        public void setFolderId(String folderId) {
            // Same rule as the other two setters: @Required here, plus a non-blank check at
            // execution.
            this.folderId = folderId;
        }

        /**
         * コピー先のフォルダ名を設定します。
         *
         * @param newName コピー先のフォルダ名
         */
        @Required
        public void setNewName(String newName) {
            this.newName = newName;
        }
    }

    /**
     * フォルダコピーの結果クラス。
     */
    public static class Result {
        /** 作成されたフォルダのID */
        private String folderId;
        /** 作成されたフォルダの名前 */
        private String folderName;
        /** フォルダ作成日時 */
        private Date createdAt;
        /** フォルダ更新日時 */
        private Date modifiedAt;

        /**
         * フォルダの作成日時を取得します。
         *
         * @return フォルダの作成日時
         */
        public Date getCreatedAt() {
            return createdAt;
        }

        /**
         * 作成されたフォルダのIDを取得します。
         *
         * @return フォルダID
         */
        public String getFolderId() {
            return folderId;
        }

        /**
         * 作成されたフォルダの名前を取得します。
         *
         * @return フォルダ名
         */
        public String getFolderName() {
            return folderName;
        }

        /**
         * フォルダの更新日時を取得します。
         *
         * @return フォルダの更新日時
         */
        public Date getModifiedAt() {
            return modifiedAt;
        }

        /**
         * フォルダの作成日時を設定します。
         *
         * @param createdAt フォルダの作成日時
         */
        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        /**
         * 作成されたフォルダのIDを設定します。
         *
         * @param folderId フォルダID
         */
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        /**
         * 作成されたフォルダの名前を設定します。
         *
         * @param folderName フォルダ名
         */
        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        /**
         * フォルダの更新日時を設定します。
         *
         * @param modifiedAt フォルダの更新日時
         */
        public void setModifiedAt(Date modifiedAt) {
            this.modifiedAt = modifiedAt;
        }
    }

    /**
     * コンストラクタ。
     *
     * @param context 実行コンテキスト
     */
    public CopyFolderTaskV10(ElementContext context) {
        // Passes the context to the base class unchanged; execute relies on the inherited
        // getClientExV10 for its Box client.
        super(context);
    }

    /**
     * フォルダのコピーを実行します。
     *
     * @param param コピーパラメータ
     * @return コピー結果
     * @throws FlowExecutionException I-Flow実行例外
     */
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // Must run before the try block: its IllegalArgumentException is not caught there, so bad
        // input reaches the caller directly and no client is created.
        validateParameters(param);

        try {
            // V10用の拡張クライアントを取得
            BoxClientExV10 clientExV10 = getClientExV10();

            // Box SDK V10を使用してフォルダをコピー
            FolderFull folder = clientExV10.copyFolderExById(
                param.getFolderId(),
                param.getDestinationParentFolderId(),
                param.getNewName()
            );

            // 結果を作成
            Result result = new Result();
            // The Result describes the copy that Box returns, so folderId is the new folder's ID,
            // not the source folderId from the parameter.
            result.setFolderId(folder.getId());
            result.setFolderName(folder.getName());
            // Each timestamp is turned into a java.util.Date through its Instant, keeping the
            // moment but not any offset. Both must be present in the response, because neither is
            // null-checked before toInstant.
            result.setCreatedAt(Date.from(folder.getCreatedAt().toInstant()));
            result.setModifiedAt(Date.from(folder.getModifiedAt().toInstant()));

            return result;

        } catch (BoxConfigurationException e) {
            // Only the configuration exception is wrapped; the fixed prefix is placed ahead of the
            // original message and the exception is kept as the cause.
            throw new RuntimeException("フォルダコピーエラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの検証を行います。
     *
     * @param param 検証対象のパラメータ
     * @throws IllegalArgumentException 必須パラメータが不正な場合
     */
    private void validateParameters(Parameter param) {
        // Checks stop at the first failure, so their order decides the message: with everything
        // blank, only the folder-ID error is reported.
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // trim() makes whitespace-only input count as missing: "  " is rejected like null or "",
        // while " abc " passes and is sent untrimmed.
        if (param.getFolderId() == null || param.getFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダIDが指定されていません。");
        }
        if (param.getDestinationParentFolderId() == null || param.getDestinationParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("コピー先親フォルダIDが指定されていません。");
        }
        // The new name is checked last and, like the IDs, is not trimmed before being passed to
        // copyFolderExById.
        if (param.getNewName() == null || param.getNewName().trim().isEmpty()) {
            throw new IllegalArgumentException("コピー先フォルダ名が指定されていません。");
        }
    }
}
