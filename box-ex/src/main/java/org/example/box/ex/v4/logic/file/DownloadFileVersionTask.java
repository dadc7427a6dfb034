/*
 * Downloads the content of one chosen version of a Box file and returns it to the logic flow as a
 * binary output. execute validates the file ID and the version number, then takes the extended
 * client from the base class. The client writes the version into an in-memory
 * ByteArrayOutputStream, and the buffer is copied into a ByteArrayBinary inside a Result.
 * Configuration and I/O failures are both rethrown as RuntimeException with the cause attached,
 * while validation errors escape as IllegalArgumentException.
 */
package org.example.box.ex.v4.logic.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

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
import org.example.box.ex.v4.logic.file.metadata.DownloadFileVersionTaskMetadata;

/**
 * ファイルバージョンダウンロードタスククラス
 */
@LogicFlowElement(
        id = "im_boxV4ExDownloadFileVersion",
        category = BoxCategory.class,
        index = 250
)
public class DownloadFileVersionTask extends AbstractBoxExTask<DownloadFileVersionTaskMetadata, DownloadFileVersionTask.Parameter, DownloadFileVersionTask.Result> {

    public DownloadFileVersionTask(ElementContext context) {
        super(context);
    }

    @Override
    public Result execute(Parameter param) throws FlowExecutionException {
        validateParameters(param);

        try {
            BoxClientEx client = getClientEx();
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }
            
            // ByteArrayOutputStreamでバージョンの内容を取得
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                // The client writes the version into the stream passed to it. This method creates
                // that stream and closes it through try-with-resources once the Result has been
                // built.
                client.downloadFileVersionExById(param.getFileId(), param.getVersionNumber(), outputStream);
                // toByteArray returns a copy of everything written so far, so it must come after
                // the download call. If nothing was written, it gives a zero-length array.
                byte[] fileContent = outputStream.toByteArray();

                Result result = new Result();
                result.setFileContent(new ByteArrayBinary(fileContent));
                return result;
            }

        } catch (IOException | BoxConfigurationException e) {
            // IOException has to be caught because ByteArrayOutputStream.close declares it. Both
            // exception kinds get the same message prefix.
            throw new RuntimeException("ファイルバージョンダウンロードエラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        if (param.getFileId() == null || param.getFileId().trim().isEmpty()) {
            throw new IllegalArgumentException("ファイルIDが指定されていません。");
        }

        // versionNumber is a primitive int that stays 0 if it was never set, so an unset value
        // fails here. For example, 0 or -3 is rejected and 1 passes.
        if (param.getVersionNumber() < 1) {
            throw new IllegalArgumentException("バージョン番号は1以上を指定してください: " + param.getVersionNumber());
        }
    }

    /**
     * 入力パラメータ
     */
    public static class Parameter {
        private String fileId;
        /**
         * A primitive, so it can never be null. It holds 0 until setVersionNumber runs.
         */
        private int versionNumber;

        public String getFileId() {
            return fileId;
        }

        public int getVersionNumber() {
            return versionNumber;
        }

        @Required
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        @Required
        public void setVersionNumber(int versionNumber) {
            this.versionNumber = versionNumber;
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
