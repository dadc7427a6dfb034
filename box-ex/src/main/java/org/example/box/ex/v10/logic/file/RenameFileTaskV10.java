package org.example.box.ex.v10.logic.file;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.file.metadata.RenameFileTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.filefull.FileFull;

/**
 * Box API v10 ファイル名変更処理ロジック [v10_ex].
 * 
 * <p>
 * 指定したファイルの名前を変更するタスクです。
 * BoxClientExV10.renameFileExById() メソッドを使用し、以下の機能を提供します：
 * 
 * <ul>
 * <ol>
 * ファイルIDと新しいファイル名を指定してファイル名変更を実行
 * </ol>
 * <ol>
 * 変更後のファイル情報を返却
 * </ol>
 * </ul>
 * </p>
 * 
 * <p>
 * <strong>パラメータ:</strong>
 * <ul>
 * <ol>
 * <strong>fileId:</strong> 変更対象のファイルのID (必須)
 * </ol>
 * <ol>
 * <strong>newName:</strong> 新しいファイル名 (必須)
 * </ol>
 * </ul>
 * </p>
 * 
 * <p>
 * <strong>戻り値:</strong>
 * <ul>
 * <ol>
 * 変更後のファイル情報 (Result オブジェクト)
 * </ol>
 * </ul>
 * </p>
 */
@LogicFlowElement(
    id = "im_boxV10ExRenameFile",
    category = BoxCategory.class,
    index = 2100
)
public class RenameFileTaskV10 extends AbstractBoxExTaskV10<
    RenameFileTaskV10Metadata,
    RenameFileTaskV10.Parameter,
    RenameFileTaskV10.Result> {

    /**
     * ファイル名変更処理のパラメータクラス.
     * 
     * Box API v10 ファイル名変更処理で使用するパラメータを定義します。
     */
    public static class Parameter {

        /** 変更対象のファイルID（必須） */
        private String fileId;
        
        /** 新しいファイル名（必須） */
        private String newName;

        /**
         * {@code fileId} プロパティを取得します。
         * 
         * @return fileId プロパティ
         */
        public String getFileId() {
            return fileId;
        }
        
        /**
         * {@code newName} プロパティを取得します。
         * 
         * @return newName プロパティ
         */
        public String getNewName() {
            return newName;
        }

        /**
         * {@code fileId} プロパティを設定します。
         * 
         * @param fileId fileId プロパティ
         */
        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
        
        /**
         * {@code newName} プロパティを設定します。
         * 
         * @param newName newName プロパティ
         */
        @Required
        public void setNewName(String newName) {
            // @Required flags the property for the flow element. The null and blank checks happen
            // later, in validateParameters.
            this.newName = newName;
        }
    }

    /**
     * ファイル名変更処理の結果クラス.
     * 
     * Box API v10 ファイル名変更処理の結果を格納するクラスです。
     */
    public static class Result {

        /** 変更後のファイルID */
        private String fileId;
        
        /** 変更後のファイル名 */
        private String fileName;
        
        /** ファイルサイズ */
        private Long fileSize;
        
        /** バージョン番号 */
        private String versionNumber;
        
        /** SHA1ハッシュ値 */
        private String sha1;

        /**
         * {@code fileId} プロパティを取得します。
         * 
         * @return fileId プロパティ
         */
        public String getFileId() {
            return fileId;
        }
        
        /**
         * {@code fileName} プロパティを取得します。
         * 
         * @return fileName プロパティ
         */
        public String getFileName() {
            return fileName;
        }
        
        /**
         * {@code fileSize} プロパティを取得します。
         * 
         * @return fileSize プロパティ
         */
        public Long getFileSize() {
            return fileSize;
        }
        
        /**
         * {@code sha1} プロパティを取得します。
         * 
         * @return sha1 プロパティ
         */
        public String getSha1() {
            return sha1;
        }
        
        /**
         * {@code versionNumber} プロパティを取得します。
         * 
         * @return versionNumber プロパティ
         */
        public String getVersionNumber() {
            return versionNumber;
        }
        
        /**
         * {@code fileId} プロパティを設定します。
         * 
         * @param fileId fileId プロパティ
         */
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
        
        /**
         * {@code fileName} プロパティを設定します。
         * 
         * @param fileName fileName プロパティ
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
        
        /**
         * {@code fileSize} プロパティを設定します。
         * 
         * @param fileSize fileSize プロパティ
         */
        public void setFileSize(Long fileSize) {
            this.fileSize = fileSize;
        }
        
        /**
         * {@code sha1} プロパティを設定します。
         * 
         * @param sha1 sha1 プロパティ
         */
        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }
        
        /**
         * {@code versionNumber} プロパティを設定します。
         * 
         * @param versionNumber versionNumber プロパティ
         */
        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }

    /**
     * コンストラクタ.
     * 
     * @param context エレメントコンテキスト
     */
    public RenameFileTaskV10(ElementContext context) {
        super(context);
    }

    /**
     * ファイル名変更処理を実行します.
     * 
     * 拡張版クライアントを使用してBox APIに接続し、
     * 指定したファイルの名前を変更します。
     * 
     * @param parameter 処理パラメータ
     * @return ファイル名変更処理結果
     * @throws FlowExecutionException フロー実行例外
     */
    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        // パラメータの検証
        validateParameters(parameter);
        
        // Only BoxConfigurationException is caught here. Anything else thrown by the client
        // propagates out of execute unchanged.
        try {
            // 拡張版クライアントの取得
            final BoxClientExV10 client = getClientExV10();
            
            // ファイル名変更処理の実行
            final FileFull updatedFile = client.renameFileExById(
                parameter.getFileId(), 
                parameter.getNewName()
            );
            
            // 変更後のファイル情報を取得
            final FileFull fileInfo = client.getFileInfoExById(
                updatedFile.getId(),
                "id", "name", "size", "version_number", "sha1", 
                "created_at", "modified_at"
            );
            
            // 結果の作成
            final Result result = new Result();
            // These values come from a second request keyed by the ID in the rename response, not
            // by the parameter's ID. That request asks for a fixed field list, so a new Result
            // property needs its field name added there.
            result.setFileId(fileInfo.getId());
            result.setFileName(fileInfo.getName());
            // Size stays a boxed Long, so a size missing from the response is null, not 0.
            result.setFileSize(fileInfo.getSize());
            // This is the version_number reported by the file after the rename, held as a String.
            result.setVersionNumber(fileInfo.getVersionNumber());
            result.setSha1(fileInfo.getSha1());
            
            return result;
            
        } catch (final BoxConfigurationException e) {
            // The message gets a fixed prefix, and the original exception is kept as the cause.
            throw new RuntimeException("ファイル名変更エラー: " + e.getMessage(), e);
        }
    }

    /**
     * パラメータの検証を行います.
     * 
     * @param parameter 検証対象のパラメータ
     * @throws IllegalArgumentException パラメータが無効な場合
     */
    private void validateParameters(Parameter parameter) {
        // Validation runs before the client is obtained, so invalid input raises
        // IllegalArgumentException without any API call.
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
        
        // The new name must contain at least one non-whitespace character. A name like " a "
        // passes and is sent with its spaces intact.
        if (parameter.getNewName() == null || parameter.getNewName().trim().isEmpty()) {
            throw new IllegalArgumentException("新しいファイル名が指定されていません。");
        }
    }
}
