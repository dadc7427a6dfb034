/*
 * Logic-flow element that removes a Box collaboration by its ID. execute validates the ID, gets
 * the extended client via getClientEx, calls deleteCollaborationExById and returns an empty
 * Result. A BoxConfigurationException is rethrown wrapped in a RuntimeException.
 */
package org.example.box.ex.v4.logic.collaboration;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.collaboration.metadata.DeleteCollaborationTaskMetadata;

/**
 * コラボレーション削除タスク
 * BoxClientExを使用
 */
@LogicFlowElement(
		id = "im_boxV4ExDeleteCollaboration",
		category = BoxCategory.class,
		index = 930
)
public class DeleteCollaborationTask extends AbstractBoxExTask<DeleteCollaborationTaskMetadata, DeleteCollaborationTask.Parameter, DeleteCollaborationTask.Result> {

	public static class Parameter {
		private String collaborationId;

		public String getCollaborationId() {
			return collaborationId;
		}

		@Required
		public void setCollaborationId(String collaborationId) {
			this.collaborationId = collaborationId;
		}
	}

	/**
	 * Carries no data; getting one back means the delete call completed without throwing.
	 */
	public static class Result {
		// 削除は成功/失敗のみ、追加情報なし
	}

	public DeleteCollaborationTask(ElementContext context) {
		super(context);
	}

	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// Runs before getClientEx, so an invalid ID never creates or stores a client.
		validateParameters(parameter);

		try {
			BoxClientEx client = getClientEx();
			if (client == null) {
				throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
			}

			// The ID is sent as given and untrimmed, e.g. " 123" passes validation with its
			// leading space.
			client.deleteCollaborationExById(parameter.getCollaborationId());

			return new Result();

		} catch (BoxConfigurationException e) {
			throw new RuntimeException("コラボレーション削除エラー（設定エラー）: " + e.getMessage(), e);
		}
	}

	private void validateParameters(Parameter parameter) {
		if (parameter == null) {
			throw new IllegalArgumentException("パラメータがnullです。");
		}
		if (parameter.getCollaborationId() == null || parameter.getCollaborationId().trim().isEmpty()) {
			throw new IllegalArgumentException("コラボレーションIDが指定されていません。");
		}
	}
}
