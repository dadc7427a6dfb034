/*
 * Logic-flow element that adds a collaborator, identified by email, to a Box file. execute first
 * checks the Parameter, then gets the extended client from getClientEx and calls
 * createCollaborationOnFileExById. It copies the returned collaboration's ID, role, status and
 * creation time into a Result. Input errors surface as IllegalArgumentException before any client
 * is fetched, and a BoxConfigurationException is rethrown wrapped in a RuntimeException.
 */
package org.example.box.ex.v4.logic.collaboration;

import com.box.sdk.BoxCollaboration;

import java.util.Date;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.collaboration.metadata.CreateCollaborationOnFileTaskMetadata;

/**
 * ファイルへのコラボレーション作成タスク
 * BoxClientExを使用
 */
@LogicFlowElement(
		id = "im_boxV4ExCreateCollaborationOnFile",
		category = BoxCategory.class,
		index = 910
)
public class CreateCollaborationOnFileTask extends AbstractBoxExTask<CreateCollaborationOnFileTaskMetadata, CreateCollaborationOnFileTask.Parameter, CreateCollaborationOnFileTask.Result> {

	public static class Parameter {
		private String fileId;
		private String collaboratorEmail;
		private String role;
		private Boolean notify;
		private Boolean canViewPath;

		public Boolean getCanViewPath() {
			return canViewPath;
		}

		public String getCollaboratorEmail() {
			return collaboratorEmail;
		}

		public String getFileId() {
			return fileId;
		}

		public Boolean getNotify() {
			return notify;
		}

		public String getRole() {
			return role;
		}

		public void setCanViewPath(Boolean canViewPath) {
			this.canViewPath = canViewPath;
		}

		@Required
		public void setCollaboratorEmail(String collaboratorEmail) {
			this.collaboratorEmail = collaboratorEmail;
		}

		@Required
		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		public void setNotify(Boolean notify) {
			this.notify = notify;
		}

		@Required
		public void setRole(String role) {
			this.role = role;
		}
	}

	/**
	 * Output copied from the Box collaboration info; role and status are null when Box returns
	 * none.
	 */
	public static class Result {
		private String collaborationId;
		private String role;
		private String status;
		private Date createdAt;

		public String getCollaborationId() {
			return collaborationId;
		}

		public Date getCreatedAt() {
			return createdAt;
		}
		public String getRole() {
			return role;
		}

		public String getStatus() {
			return status;
		}
		public void setCollaborationId(String collaborationId) {
			this.collaborationId = collaborationId;
		}

		public void setCreatedAt(Date createdAt) {
			this.createdAt = createdAt;
		}

		public void setRole(String role) {
			this.role = role;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}

	public CreateCollaborationOnFileTask(ElementContext context) {
		super(context);
	}

	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// Validation runs before getClientEx, so bad input never reaches the session or creates a
		// client.
		validateParameters(parameter);

		try {
			BoxClientEx client = getClientEx();
			if (client == null) {
				throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
			}

			// Values are passed untrimmed and in their original case, e.g. role "Editor" passes
			// validation and is sent as "Editor".
			BoxCollaboration.Info collabInfo = client.createCollaborationOnFileExById(
					parameter.getFileId(),
					parameter.getCollaboratorEmail(),
					parameter.getRole(),
					parameter.getNotify(),
					parameter.getCanViewPath()
			);

			Result result = new Result();
			result.setCollaborationId(collabInfo.getID());
			// Role and status become strings via toString, and a missing value stays null instead
			// of throwing.
			result.setRole(collabInfo.getRole() != null ? collabInfo.getRole().toString() : null);
			result.setStatus(collabInfo.getStatus() != null ? collabInfo.getStatus().toString() : null);
			result.setCreatedAt(collabInfo.getCreatedAt());

			return result;

		} catch (BoxConfigurationException e) {
			// Only BoxConfigurationException is wrapped, with its message kept after the prefix;
			// other exceptions are not caught here.
			throw new RuntimeException("ファイルコラボレーション作成エラー（設定エラー）: " + e.getMessage(), e);
		}
	}

	private void validateParameters(Parameter parameter) {
		if (parameter == null) {
			throw new IllegalArgumentException("パラメータがnullです。");
		}
		// Whitespace-only values count as missing, e.g. fileId "  " is rejected.
		if (parameter.getFileId() == null || parameter.getFileId().trim().isEmpty()) {
			throw new IllegalArgumentException("ファイルIDが指定されていません。");
		}
		if (parameter.getCollaboratorEmail() == null || parameter.getCollaboratorEmail().trim().isEmpty()) {
			throw new IllegalArgumentException("コラボレーターのメールアドレスが指定されていません。");
		}
		if (parameter.getRole() == null || parameter.getRole().trim().isEmpty()) {
			throw new IllegalArgumentException("ロールが指定されていません。");
		}
		// ロールの値チェック
		String role = parameter.getRole().toLowerCase();
		if (!role.equals("editor") && !role.equals("viewer") && !role.equals("previewer") &&
			!role.equals("uploader") && !role.equals("coowner") && !role.equals("owner")) {
			throw new IllegalArgumentException("無効なロールです: " + parameter.getRole() +
				"（有効値: editor, viewer, previewer, uploader, coowner, owner）");
		}
	}
}
