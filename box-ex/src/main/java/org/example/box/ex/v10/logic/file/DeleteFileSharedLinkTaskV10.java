/*
 * Removes the shared link from a Box file identified by id, returning nothing on success. execute
 * checks the id, gets the extended client and calls its shared-link delete; a
 * BoxConfigurationException is rethrown as RuntimeException with the original kept as cause.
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
import org.example.box.ex.v10.logic.file.metadata.DeleteFileSharedLinkTaskV10Metadata;

/**
 * ファイルの共有リンクを削除するタスク（V10拡張）。
 * <p>
 * ファイルから共有リンクを削除し、共有を停止します。
 * </p>
 */
@LogicFlowElement(id = "im_boxV10ExDeleteFileSharedLink", category = BoxCategory.class, index = 2170)
public class DeleteFileSharedLinkTaskV10 extends AbstractBoxExTaskV10<DeleteFileSharedLinkTaskV10Metadata, DeleteFileSharedLinkTaskV10.Parameter, Void> {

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

    public DeleteFileSharedLinkTaskV10(ElementContext context) {
        super(context);
    }

    @Override
    public Void execute(Parameter parameter) throws FlowExecutionException {
        // Validation is outside the try, so a missing id fails with IllegalArgumentException
        // before any client is obtained.
        validateParameters(parameter);

        try {
            BoxClientExV10 client = getClientExV10();

            // 共有リンクを削除
            client.deleteFileSharedLinkExById(parameter.getFileId());

            // With a Void result the flow receives null; success is shown only by no exception
            // being thrown.
            return null;

        } catch (BoxConfigurationException e) {
            throw new RuntimeException("共有リンク削除エラー: " + e.getMessage(), e);
        }
    }

    /**
     * trim() makes a whitespace-only id count as missing, while the untrimmed id is what gets
     * sent.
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
