/*
 * Deletes metadata on a Box file identified only by its file ID, as a logic flow task. execute
 * validates the parameter, then gets the extended client from the base class and calls its
 * single-argument delete, passing no template key or scope. The Result carries no data, so success
 * shows only as a normal return without an exception.
 */
package org.example.box.ex.v4.logic.filemetadata;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.filemetadata.metadata.DeleteFileMetadataTaskMetadata;

/**
 * Box フリーメタデータ削除タスク。
 *
 * フリーメタデータは fileId のみで操作できる（templateKey・scope 不要）。
 */
@LogicFlowElement(id = "im_boxV4ExDeleteFileMetadata", category = BoxCategory.class, index = 1350)
public class DeleteFileMetadataTask extends
		AbstractBoxExTask<DeleteFileMetadataTaskMetadata, DeleteFileMetadataTask.Parameter, DeleteFileMetadataTask.Result> {

	/**
	 * Input bean for the task; execute rechecks fileId in validateParameters for null or blank
	 * text before using it.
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

	public static class Result {
	}

	/**
	 * コンストラクタ。
	 *
	 * @param context エレメントコンテキスト
	 */
	public DeleteFileMetadataTask(ElementContext context) {
		super(context);
	}

	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// Validation runs before the client is fetched, so bad input fails with
		// IllegalArgumentException without any call to Box.
		validateParameters(parameter);

		try {
			BoxClientEx clientEx = getClientEx();
			if (clientEx == null) {
				throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
			}

			clientEx.deleteMetadataExById(parameter.getFileId());

			return new Result();

		} catch (BoxConfigurationException e) {
			// A configuration failure from getting the client or deleting is rethrown as a
			// RuntimeException that keeps the original as its cause and adds its message to the
			// text.
			throw new RuntimeException("メタデータ削除エラー: " + e.getMessage(), e);
		}
	}

	private void validateParameters(Parameter parameter) {
		if (parameter == null) {
			throw new IllegalArgumentException("パラメータがnullです。");
		}

		// An ID of only spaces, e.g. "  ", trims to empty and is rejected like null; a valid ID is
		// still sent untrimmed.
		if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
			throw new IllegalArgumentException("ファイルIDが指定されていません。");
		}
	}
}
