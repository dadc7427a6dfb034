/*
 * Reads one template metadata instance from a Box file and returns its values as a JSON string, as
 * a logic flow task. execute validates file ID, template key and scope, then gets the extended
 * client and passes the three values to its three-argument get. The returned Metadata is flattened
 * into a JsonObject keyed by property path. Null values are dropped with a warning rather than
 * failing, so the output can have fewer keys than the instance has paths.
 */
package org.example.box.ex.v4.logic.filemetadata;

import com.box.sdk.Metadata;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.filemetadata.metadata.GetFileMetadataWithTemplateTaskMetadata;

/**
 * Box テンプレートメタデータ取得タスク。
 */
@LogicFlowElement(id = "im_boxV4ExGetFileMetadataWithTemplate", category = BoxCategory.class, index = 1340)
public class GetFileMetadataWithTemplateTask extends
		AbstractBoxExTask<GetFileMetadataWithTemplateTaskMetadata, GetFileMetadataWithTemplateTask.Parameter, GetFileMetadataWithTemplateTask.Result> {

	/**
	 * Input bean; all three fields are checked again in validateParameters, because the setters
	 * store values without checking them.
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

	/**
	 * Output bean; metadataJson holds one key per non-null property path, e.g. {"/amount":120} for
	 * a single numeric field.
	 */
	public static class Result {
		private String metadataJson;

		public String getMetadataJson() {
			return metadataJson;
		}

		public void setMetadataJson(String metadataJson) {
			this.metadataJson = metadataJson;
		}
	}

	/**
	 * Logger used here only to warn about null property values.
	 */
	private static final Log LOG = LogFactory.getLog(GetFileMetadataWithTemplateTask.class);

	public GetFileMetadataWithTemplateTask(ElementContext context) {
		super(context);
	}

	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// Validation precedes getClientEx, so bad input never triggers a Box call.
		validateParameters(parameter);

		try {
			BoxClientEx clientEx = getClientEx();
			if (clientEx == null) {
				throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
			}

			// Arguments go in the order file ID, template key, scope, exactly as given; scope has
			// already been limited to "enterprise" or "global".
			Metadata metadata = clientEx.getMetadataExById(
					parameter.getFileId(),
					parameter.getTemplateKey(),
					parameter.getScope());

			Result result = new Result();

			JsonObject resultObj = new JsonObject();
			// Keys are copied in the order getPropertyPaths returns them, and values are added as
			// the same JsonValue objects, so numbers stay numbers and strings stay strings.
			for (String path : metadata.getPropertyPaths()) {
				JsonValue value = metadata.getValue(path);
				if (value != null) {
					resultObj.add(path, value);
				} else {
					// The path is logged and left out of the JSON instead of being written as
					// null.
					LOG.warn("メタデータの値がnullです。パス: " + path);
				}
			}
			// With no non-null paths the output is "{}".
			result.setMetadataJson(resultObj.toString());

			return result;

		} catch (BoxConfigurationException e) {
			// The cause is kept so the original configuration error stays visible in the stack
			// trace.
			throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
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

		// The blank check runs first, so an empty scope gets a "not specified" message rather than
		// an invalid-value one.
		if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
			throw new IllegalArgumentException("スコープが指定されていません。");
		}

		// Exact, case-sensitive match after the blank check: "Global" or "enterprise " with a
		// trailing space is rejected here, and the message repeats the value given.
		if (!"enterprise".equals(parameter.getScope()) && !"global".equals(parameter.getScope())) {
			throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: "
					+ parameter.getScope());
		}
	}
}
