/*
 * Creates a new Box folder under a given parent as a logic-flow task and reports its ID, name and
 * timestamps. The flow fills a Parameter with the parent ID and the name. execute validates both,
 * obtains the extended client through the inherited getClientExV10, calls createFolderExById and
 * maps the returned FolderFull into a Result. Both checks run before the client is requested, so
 * blank input never reaches Box. A BoxConfigurationException in the try block is rethrown as a
 * RuntimeException with the original as cause.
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
import org.example.box.ex.v10.logic.folder.metadata.CreateFolderTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.folderfull.FolderFull;

/**
 * Box SDK V10 API拡張タスク（フォルダ作成）。
 * <p>
 * フォルダを作成する、I-Flowタスク（コンテンツ連携コネクタ）です。
 * 指定した親フォルダ配下に新しいフォルダを作成します。
 * </p>
 * <p>
 * AbstractBoxExTaskV10のgetClientExV10()メソッドからBoxClientExV10を取得して使用します。
 * </p>
 *
 * @see AbstractBoxExTaskV10
 * @see BoxClientExV10
 */
@LogicFlowElement(id = "im_boxV10ExCreateFolder", category = BoxCategory.class, index = 2410)
public class CreateFolderTaskV10 extends AbstractBoxExTaskV10<CreateFolderTaskV10Metadata, CreateFolderTaskV10.Parameter,
        CreateFolderTaskV10.Result> {

    /**
     * フォルダ作成のパラメータクラス。
     */
    public static class Parameter {
        /** 親フォルダID */
        private String parentFolderId;
        /** 作成するフォルダ名 */
        private String folderName;

        /**
         * フォルダ名を取得します。
         *
         * @return フォルダ名
         */
        public String getFolderName() {
            return folderName;
        }

        /**
         * 親フォルダIDを取得します。
         *
         * @return 親フォルダID
         */
        public String getParentFolderId() {
            return parentFolderId;
        }

        /**
         * フォルダ名を設定します。
         *
         * @param folderName 作成するフォルダ名
         */
        @Required
        public void setFolderName(String folderName) {
            // Marked @Required; validateParameters also rejects null or whitespace-only names, but
            // a name with surrounding spaces is passed on untrimmed.
            this.folderName = folderName;
        }

        /**
         * 親フォルダIDを設定します。
         *
         * @param parentFolderId 親フォルダID
         */
        @Required
        public void setParentFolderId(String parentFolderId) {
            // Marked @Required and checked again at execution; it is validated before the folder
            // name.
            this.parentFolderId = parentFolderId;
        }
    }

    /**
     * フォルダ作成の結果クラス。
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
    public CreateFolderTaskV10(ElementContext context) {
        // Hands the context to the base class, whose getClientExV10 supplies the client used in
        // execute.
        super(context);
    }

    /**
     * フォルダの作成を実行します。
     *
     * @param param フォルダ作成パラメータ
     * @return フォルダ作成結果
     * @throws FlowExecutionException I-Flow実行例外
     */
    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // Placed before the try block, so its IllegalArgumentException escapes unwrapped and no
        // client is obtained for invalid input.
        validateParameters(param);

        try {
            // V10用の拡張クライアントを取得
            BoxClientExV10 clientExV10 = getClientExV10();

            // Box SDK V10を使用してフォルダを作成
            FolderFull folder = clientExV10.createFolderExById(param.getParentFolderId(), param.getFolderName());

            // 結果を作成
            Result result = new Result();
            // The ID and name come from the folder Box returns, so the reported name is Box's
            // value rather than the parameter value.
            result.setFolderId(folder.getId());
            result.setFolderName(folder.getName());
            // Both timestamps become java.util.Date via their Instant; neither is null-checked, so
            // the response must contain them.
            result.setCreatedAt(Date.from(folder.getCreatedAt().toInstant()));
            result.setModifiedAt(Date.from(folder.getModifiedAt().toInstant()));

            return result;

        } catch (BoxConfigurationException e) {
            // Only this checked exception is caught and wrapped; it is kept as the cause, and its
            // message is appended to a fixed prefix.
            throw new RuntimeException("フォルダ作成エラー（設定エラー）: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの検証を行います。
     *
     * @param param 検証対象のパラメータ
     * @throws IllegalArgumentException 必須パラメータが不正な場合
     */
    private void validateParameters(Parameter param) {
        // Checks stop at the first failure: with both values blank, only the parent-ID message is
        // thrown.
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        // trim() treats whitespace-only input as missing; for example, " " fails the same as null
        // or "".
        if (param.getParentFolderId() == null || param.getParentFolderId().trim().isEmpty()) {
            throw new IllegalArgumentException("親フォルダIDが指定されていません。");
        }
        // The folder name is checked last; any non-blank value passes, with no checks on length or
        // characters here.
        if (param.getFolderName() == null || param.getFolderName().trim().isEmpty()) {
            throw new IllegalArgumentException("フォルダ名が指定されていません。");
        }
    }
}
