/*
 * Deletes one template metadata instance on a Box file, chosen by file ID, template key and scope,
 * as a logic flow task. execute validates all three values, with scope limited to two fixed words,
 * then gets the extended client and passes the values unchanged to its three-argument delete. An
 * empty Result is returned on success. Bad input surfaces as IllegalArgumentException and
 * configuration errors as a wrapped RuntimeException.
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
import org.example.box.ex.v4.logic.filemetadata.metadata.DeleteFileMetadataWithTemplateTaskMetadata;

/**
 * Box テンプレートメタデータ削除タスク。
 *
 * fileId / templateKey / scope で特定されるテンプレートインスタンスを削除する。
 */
@LogicFlowElement(id = "im_boxV4ExDeleteFileMetadataWithTemplate", category = BoxCategory.class, index = 1360)
public class DeleteFileMetadataWithTemplateTask extends
		AbstractBoxExTask<DeleteFileMetadataWithTemplateTaskMetadata, DeleteFileMetadataWithTemplateTask.Parameter, DeleteFileMetadataWithTemplateTask.Result> {

	/**
	 * Input bean with three values; execute revalidates each in validateParameters, since the
	 * setters store whatever they receive.
	 */
	public static class Parameter {
		private String fileId;
		private String templateKey;
		private String scope;

		public String getFileId() {
			return fileId;
		}

		public String getScope() {
			return scope;
		}

		public String getTemplateKey() {
			return templateKey;
		}

		@Required
		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		@Required
		public void setScope(String scope) {
			this.scope = scope;
		}

		@Required
		public void setTemplateKey(String templateKey) {
			this.templateKey = templateKey;
		}
	}

	public static class Result {
	}

	public DeleteFileMetadataWithTemplateTask(ElementContext context) {
		super(context);
	}

	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// Must come before getClientEx so invalid input never reaches Box.
		validateParameters(parameter);

		try {
			BoxClientEx clientEx = getClientEx();
			if (clientEx == null) {
				throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
			}

			// Arguments go in the order file ID, template key, scope, exactly as given and not
			// trimmed.
			clientEx.deleteMetadataExById(parameter.getFileId(), parameter.getTemplateKey(), parameter.getScope());

			return new Result();

		} catch (BoxConfigurationException e) {
			// The original exception stays as the cause, and its message is added to the new one.
			throw new RuntimeException("メタデータ削除エラー: " + e.getMessage(), e);
		}
	}

	private void validateParameters(Parameter parameter) {
		if (parameter == null) {
			throw new IllegalArgumentException("パラメータがnullです。");
		}

		if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
			throw new IllegalArgumentException("ファイルIDが指定されていません。");
		}

		if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
			throw new IllegalArgumentException("テンプレートキーが指定されていません。");
		}

		// The blank check comes first, so a missing scope gets its own message rather than the
		// "must be enterprise or global" one below.
		if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
			throw new IllegalArgumentException("スコープが指定されていません。");
		}

		// Case-sensitive exact match: "Enterprise", or " global" with a leading space, passes the
		// blank check but fails here, and the message repeats the rejected value.
		if (!"enterprise".equals(parameter.getScope()) && !"global".equals(parameter.getScope())) {
			throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: "
					+ parameter.getScope());
		}
	}
}
