/*
 * Deletes a Box file by id. execute validates the id, obtains the extended client, calls its file
 * delete and returns an empty Result. BoxSDKError and BoxConfigurationException are rethrown as
 * RuntimeException carrying the cause, while the validation's IllegalArgumentException escapes
 * unwrapped.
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
import org.example.box.ex.v10.logic.file.metadata.DeleteFileTaskV10Metadata;
import org.example.box.v10.sdkgen.box.errors.BoxSDKError;

/**
 * ファイルを削除するタスク（V10拡張）。
 * <p>
 * 指定されたファイルをBoxアカウントから削除します。
 * </p>
 */
@LogicFlowElement(id = "im_boxV10ExDeleteFile", category = BoxCategory.class, index = 2060)
public class DeleteFileTaskV10 extends AbstractBoxExTaskV10<DeleteFileTaskV10Metadata, DeleteFileTaskV10.Parameter, DeleteFileTaskV10.Result> {

    public static class Parameter {
        private String fileId;

        public String getFileId() {
            return fileId;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * Carries no fields; execute returns a new instance so the flow always gets a non-null result
     * on success.
     */
    public static class Result {
    }

    public DeleteFileTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter parameter) throws FlowExecutionException {
        validateParameters(parameter);

        try {
            BoxClientExV10 client = getClientExV10();

            // The id is sent untrimmed; validateParameters only ensures its trimmed form is
            // non-empty.
            client.deleteFileExById(parameter.getFileId());

            return new Result();

        } catch (BoxSDKError | BoxConfigurationException e) {
            throw new RuntimeException("ファイル削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * A null parameter object is rejected before its id is read, so neither check can throw
     * NullPointerException.
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }
}
