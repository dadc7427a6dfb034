/*
 * Reads metadata from a Box file by file ID alone and returns it as a JSON string, as a logic flow
 * task. execute validates the ID, gets the extended client and calls its single-argument get. It
 * then rebuilds a JsonObject keyed by each property path of the returned Metadata. Paths whose
 * value is null are left out and logged as warnings instead of failing the task.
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
import org.example.box.ex.v4.logic.filemetadata.metadata.GetFileMetadataTaskMetadata;

/**
 * Box フリーメタデータ取得タスク。
 *
 * フリーメタデータは fileId のみで操作できる（templateKey・scope 不要）。
 */
@LogicFlowElement(id = "im_boxV4ExGetFileMetadata", category = BoxCategory.class, index = 1330)
public class GetFileMetadataTask extends
		AbstractBoxExTask<GetFileMetadataTaskMetadata, GetFileMetadataTask.Parameter, GetFileMetadataTask.Result> {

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
	 * Output bean holding the rebuilt JSON text; for example a path "/status" with value "done"
	 * yields {"/status":"done"}.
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
	 * Logger used here only to warn about paths whose value is null.
	 */
	private static final Log LOG = LogFactory.getLog(GetFileMetadataTask.class);

	/**
	 * コンストラクタ。
	 *
	 * @param context エレメントコンテキスト
	 */
	public GetFileMetadataTask(ElementContext context) {
		super(context);
	}

	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// Runs before the client is fetched, so a null or blank ID fails without contacting Box.
		validateParameters(parameter);

		try {
			BoxClientEx clientEx = getClientEx();
			if (clientEx == null) {
				throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
			}

			Metadata metadata = clientEx.getMetadataExById(parameter.getFileId());

			Result result = new Result();

			JsonObject resultObj = new JsonObject();
			// Each property path becomes a JSON key as it stands, and keys are added in the order
			// getPropertyPaths returns them.
			for (String path : metadata.getPropertyPaths()) {
				JsonValue value = metadata.getValue(path);
				if (value != null) {
					resultObj.add(path, value);
				} else {
					// A null value is skipped rather than written as JSON null, so that key is
					// missing from the output.
					LOG.warn("メタデータの値がnullです。パス: " + path);
				}
			}
			// JsonObject.toString writes compact JSON with no added whitespace; with no non-null
			// paths the result is "{}".
			result.setMetadataJson(resultObj.toString());

			return result;

		} catch (BoxConfigurationException e) {
			// Configuration errors are rethrown as RuntimeException with the cause kept;
			// exceptions other than BoxConfigurationException pass through unchanged.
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
	}
}
