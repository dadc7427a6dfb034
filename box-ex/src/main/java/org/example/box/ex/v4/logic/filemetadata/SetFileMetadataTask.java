/*
 * Writes metadata to a Box file by file ID alone from a JSON object string and returns what Box
 * holds afterwards, as a logic flow task. validateParameters parses the JSON once to check it is a
 * non-empty object whose keys all start with "/". execute parses it again and copies each member
 * into a new Metadata, converting the value by its JSON type. The Metadata goes to the client's
 * two-argument set, and the Metadata it returns, not the input, is flattened back into JSON for
 * the Result.
 */
package org.example.box.ex.v4.logic.filemetadata;

import com.box.sdk.Metadata;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;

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
import org.example.box.ex.v4.logic.filemetadata.metadata.SetFileMetadataTaskMetadata;

/**
 * Box フリーメタデータ設定タスク。
 *
 * フリーメタデータは fileId のみで操作できる（templateKey・scope 不要）。
 */
@LogicFlowElement(id = "im_boxV4ExSetFileMetadata", category = BoxCategory.class, index = 1310)
public class SetFileMetadataTask extends
		AbstractBoxExTask<SetFileMetadataTaskMetadata, SetFileMetadataTask.Parameter, SetFileMetadataTask.Result> {

	/**
	 * Input bean: the file ID and a JSON object text such as {"/status":"done","/count":3}.
	 */
	public static class Parameter {
		private String fileId;
		private String metadataJson;

		public String getFileId() {
			return fileId;
		}

		public String getMetadataJson() {
			return metadataJson;
		}

		@Required
		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		@Required
		public void setMetadataJson(String metadataJson) {
			this.metadataJson = metadataJson;
		}
	}

	/**
	 * Output bean with the metadata the client returned after the set, in the same path-keyed form
	 * as the input.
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
	 * Logger used here only to warn about null values in the returned metadata.
	 */
	private static final Log LOG = LogFactory.getLog(SetFileMetadataTask.class);

	/**
	 * コンストラクタ。
	 *
	 * @param context エレメントコンテキスト
	 */
	public SetFileMetadataTask(ElementContext context) {
		super(context);
	}

	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// Validation has already parsed metadataJson, so the second parse below cannot hit a
		// syntax error or a non-object top level.
		validateParameters(parameter);

		try {
			BoxClientEx clientEx = getClientEx();
			if (clientEx == null) {
				throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
			}

			Metadata metadata = new Metadata();
			// Parsed a second time because validateParameters does not hand its JsonObject back.
			JsonObject jsonObj = Json.parse(parameter.getMetadataJson()).asObject();
			for (JsonObject.Member member : jsonObj) {
				String key = member.getName();
				JsonValue value = member.getValue();

				// Conversion by JSON type: "done" stays a string, 3 is added as the double 3.0,
				// true becomes the string "true", and arrays or objects become their JSON text,
				// e.g. [1,2] becomes "[1,2]".
				if (value.isString()) {
					metadata.add(key, value.asString());
				} else if (value.isNumber()) {
					metadata.add(key, value.asDouble());
				} else if (value.isBoolean()) {
					metadata.add(key, String.valueOf(value.asBoolean()));
				} else if (!value.isNull()) {
					metadata.add(key, value.toString());
				}
			}

			// The file ID is sent untrimmed; the Metadata built above is the only data passed.
			Metadata result = clientEx.setMetadataExById(parameter.getFileId(), metadata);

			Result returnResult = new Result();
			JsonObject resultObj = new JsonObject();
			// The result is built from the returned Metadata, so it reflects what the client
			// returned rather than the input; null-valued paths are logged and left out.
			for (String path : result.getPropertyPaths()) {
				JsonValue value = result.getValue(path);
				if (value != null) {
					resultObj.add(path, value);
				} else {
					LOG.warn("メタデータの値がnullです。パス: " + path);
				}
			}
			returnResult.setMetadataJson(resultObj.toString());

			return returnResult;

		} catch (BoxConfigurationException e) {
			// Configuration errors become a RuntimeException with the cause kept.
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

		if (parameter.getMetadataJson() == null || parameter.getMetadataJson().trim().isEmpty()) {
			throw new IllegalArgumentException("メタデータJSON（metadataJson）が指定されていません。");
		}

		JsonObject jsonObj;
		try {
			// asObject throws UnsupportedOperationException for valid JSON that is not an object,
			// e.g. [1] or "x", so both that and a syntax error are caught here.
			jsonObj = Json.parse(parameter.getMetadataJson()).asObject();
		} catch (ParseException | UnsupportedOperationException e) {
			throw new IllegalArgumentException("metadataJsonのJSON形式が不正です: " + e.getMessage(), e);
		}

		// {} is rejected, so at least one key always goes to the set call.
		if (jsonObj.isEmpty()) {
			throw new IllegalArgumentException("metadataJsonにキーが1つ以上必要です。");
		}

		for (JsonObject.Member member : jsonObj) {
			// Case by case: "/status" passes, "status" fails and the message names the bad key.
			if (!member.getName().startsWith("/")) {
				throw new IllegalArgumentException("メタデータキーは \"/\" で始まる必要があります: "
						+ member.getName());
			}
		}
	}
}
