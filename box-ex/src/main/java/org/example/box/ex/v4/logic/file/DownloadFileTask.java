/*
 * Downloads the whole content of one Box file, chosen by its ID, and returns it to the logic flow
 * as a binary output. execute checks the parameter first, then takes the extended client from the
 * base class, fetches the bytes in a single call and wraps them in a ByteArrayBinary inside a
 * Result. Validation errors surface as IllegalArgumentException. Configuration failures from the
 * client are rethrown as RuntimeException with the cause kept.
 */
package org.example.box.ex.v4.logic.file;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.data.basic.Binary;
import jp.co.intra_mart.foundation.logic.data.basic.ByteArrayBinary;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.DownloadFileTaskMetadata;

/**
 * ファイルダウンロードタスククラス
 */
@LogicFlowElement(
        id = "im_boxV4ExDownloadFile",
        category = BoxCategory.class,
        index = 240
)
public class DownloadFileTask extends AbstractBoxExTask<DownloadFileTaskMetadata, DownloadFileTask.Parameter, DownloadFileTask.Result> {

    public DownloadFileTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        // Runs before the try block, so an IllegalArgumentException from it reaches the caller
        // unwrapped.
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();
            if (client == null) {
                // The catch below handles only BoxConfigurationException, so this exception leaves
                // execute as it is.
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
            
            // The whole file is held in memory as one array before it is wrapped.
            byte[] fileContent = client.downloadFileExById(param.getFileId());

            Result result = new Result();
            result.setFileContent(new ByteArrayBinary(fileContent));
            return result;

        } catch (BoxConfigurationException e) {
            throw new RuntimeException("ファイルダウンロードエラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // A whitespace-only ID such as "  " fails because of trim. The trimmed value is only used
        // for this check, so a valid ID is sent exactly as given.
        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }
    }

    /**
     * 入力パラメータ
     */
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
     * 出力結果
     */
    public static class Result {
        private Binary fileContent;

        public Binary getFileContent() {
            return fileContent;
        }

        public void setFileContent(Binary fileContent) {
            this.fileContent = fileContent;
        }
    }
}
