/*
 * Returns a preview URL for one Box file together with that file's ID and name. execute validates
 * the ID, takes the extended client from the base class, and makes two client calls in order:
 * first for the preview URL, then for the file info limited to the id and name fields. Both
 * answers go into one Result. A configuration failure in either call is rethrown as
 * RuntimeException with the cause kept, and no partial Result is returned.
 */
package org.example.box.ex.v4.logic.file;

import com.box.sdk.BoxFile;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.file.metadata.GetFilePreviewUrlTaskMetadata;

/**
 * ファイルプレビューURL取得タスククラス
 */
@LogicFlowElement(
        id = "im_boxV4ExGetFilePreviewUrl",
        category = BoxCategory.class,
        index = 420
)
public class GetFilePreviewUrlTask extends AbstractBoxExTask<GetFilePreviewUrlTaskMetadata, GetFilePreviewUrlTask.Parameter, GetFilePreviewUrlTask.Result> {

    public GetFilePreviewUrlTask(ElementContext context) {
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
            
            // Runs before the info call, so if this call fails the info request is never made.
            String previewUrl = client.getFilePreviewUrlExById(param.getFileId());
            
            // Only id and name are requested because those are the only two values copied. The ID
            // in the Result comes from this response rather than from the parameter.
            BoxFile.Info fileInfo = client.getFileInfoExById(param.getFileId(), "id", "name");
            
            Result result = new Result();
            result.setFileId(fileInfo.getID());
            result.setFileName(fileInfo.getName());
            result.setPreviewUrl(previewUrl);

            return result;

        } catch (BoxConfigurationException e) {
            throw new RuntimeException("ファイルプレビューURL取得エラー: " + e.getMessage(), e);
        }
    }

    private void validateParameters(Parameter param) {
        if (param == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }

        // Whitespace-only IDs are rejected here. A valid ID is passed untrimmed to both client
        // calls.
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
        private String fileId;
        private String fileName;
        /**
         * Copied from the first client call without a null check.
         */
        private String previewUrl;

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }
    }
}
