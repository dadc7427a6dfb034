/*
 * Builds a Box metadata template from a JSON array of field definitions and returns the created
 * template's key, display name and scope. execute first runs validateParameters, which parses
 * fieldsJson and rejects any input shape that the build loop cannot handle. It then parses the
 * same text again and turns each element into a field request. convertToTypeField maps each
 * field's type string, and the list is passed with the template key, display name and hidden flag
 * to BoxClientExV10.createMetadataTemplate. Validation and type errors leave as
 * IllegalArgumentException, while a BoxConfigurationException is wrapped in a RuntimeException.
 */
package org.example.box.ex.v10.logic.metadatatemplate;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;

import java.util.ArrayList;
import java.util.List;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.metadatatemplate.metadata.CreateMetadataTemplateTaskV10Metadata;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsField;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsOptionsField;
import org.example.box.v10.sdkgen.managers.metadatatemplates.CreateMetadataTemplateRequestBodyFieldsTypeField;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;

/**
 * メタデータテンプレート作成タスク（V10版）
 *
 * <p>BoxClientExV10.createMetadataTemplate()メソッドをラップするLogic Flowタスクです。</p>
 */
@LogicFlowElement(id = "im_boxV10ExCreateMetadataTemplate", category = BoxCategory.class, index = 3510)
public class CreateMetadataTemplateTaskV10
		extends AbstractBoxExTaskV10<CreateMetadataTemplateTaskV10Metadata, CreateMetadataTemplateTaskV10.Parameter, CreateMetadataTemplateTaskV10.Result> {

	/**
	 * Input for the task. templateKey, displayName and fieldsJson are marked required and must
	 * also be non-blank after trimming, which validateParameters checks. hidden is optional, and
	 * execute treats null as false.
	 */
	public static class Parameter {
		private String templateKey;
		private String displayName;
		/**
		 * Holds a JSON array of objects, each with string type, key and displayName. The optional
		 * members are description (string), options (array of strings), isHidden (boolean) and
		 * copyInstanceOnItemCopy, which is only logged. Example:
		 * [{"type":"enum","key":"status","displayName":"Status","options":["Open","Closed"]}].
		 */
		private String fieldsJson;
		private Boolean hidden;

		public String getDisplayName() {
			return displayName;
		}

		public String getFieldsJson() {
			return fieldsJson;
		}

		public Boolean getHidden() {
			return hidden;
		}

		public String getTemplateKey() {
			return templateKey;
		}

		@Required
		public void setDisplayName(final String displayName) {
			this.displayName = displayName;
		}

		@Required
		public void setFieldsJson(final String fieldsJson) {
			this.fieldsJson = fieldsJson;
		}

		public void setHidden(final Boolean hidden) {
			this.hidden = hidden;
		}

		@Required
		public void setTemplateKey(final String templateKey) {
			this.templateKey = templateKey;
		}
	}

	/**
	 * Output values, copied from the MetadataTemplate that the client returns rather than from the
	 * parameters.
	 */
	public static class Result {
		private String templateKey;
		private String displayName;
		private String scope;

		public String getDisplayName() {
			return displayName;
		}

		public String getScope() {
			return scope;
		}

		public String getTemplateKey() {
			return templateKey;
		}

		public void setDisplayName(final String displayName) {
			this.displayName = displayName;
		}

		public void setScope(final String scope) {
			this.scope = scope;
		}

		public void setTemplateKey(final String templateKey) {
			this.templateKey = templateKey;
		}
	}

	private static final Log LOG = LogFactory.getLog(CreateMetadataTemplateTaskV10.class);

	public CreateMetadataTemplateTaskV10(final ElementContext context) {
		super(context);
	}

	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// パラメータバリデーション
		validateParameters(parameter);

		try {
			final BoxClientExV10 client = getClientExV10();

			// JSON文字列をフィールドリストに変換
			final List<CreateMetadataTemplateRequestBodyFieldsField> fieldList = new ArrayList<>();
			// The text is parsed again here. validateParameters has already checked that it is a
			// non-empty array whose elements are all objects, so the asArray and asObject calls in
			// this loop do not hit those shape errors.
			final JsonArray jsonArray = Json.parse(parameter.getFieldsJson()).asArray();

			for (final JsonValue element : jsonArray) {
				final JsonObject fieldObj = element.asObject();

				final String typeStr = fieldObj.getString("type", null);
				final String key = fieldObj.getString("key", null);
				final String fieldDisplayName = fieldObj.getString("displayName", null);

				// An unknown type throws IllegalArgumentException. Because only
				// BoxConfigurationException is caught below, that exception reaches the caller
				// unwrapped.
				final CreateMetadataTemplateRequestBodyFieldsTypeField typeField = convertToTypeField(typeStr);

				// オプションフィールドがある場合はBuilderパターンを使用
				final JsonValue descValue = fieldObj.get("description");
				final JsonValue optionsValue = fieldObj.get("options");
				final JsonValue isHiddenValue = fieldObj.get("isHidden");

				// copyInstanceOnItemCopyの警告処理
				final JsonValue copyValue = fieldObj.get("copyInstanceOnItemCopy");
				// This check runs for every field, whether or not the builder is used below.
				if (copyValue != null && !copyValue.isNull()) {
					// A warning is all that happens for copyInstanceOnItemCopy. The value is never
					// put into the request, and the field is still created.
					LOG.warn("copyInstanceOnItemCopyはV10 SDKではサポートされていません（V4では設定可能でした）。"
							+ "この機能が必要な場合はV4を継続使用するか、手動でメタデータコピー処理を実装してください。"
							+ "フィールドkey: " + key);
				}

				// A member counts only if it is present and not JSON null. For example,
				// {"description": null} with no options or isHidden takes the three-argument
				// constructor branch.
				final boolean hasOptionalFields = (descValue != null && !descValue.isNull())
						|| (optionsValue != null && !optionsValue.isNull())
						|| (isHiddenValue != null && !isHiddenValue.isNull());

				if (hasOptionalFields) {
					final CreateMetadataTemplateRequestBodyFieldsField.Builder fieldBuilder =
							new CreateMetadataTemplateRequestBodyFieldsField.Builder(typeField, key, fieldDisplayName);

					if (descValue != null && !descValue.isNull()) {
						fieldBuilder.description(descValue.asString());
					}

					if (optionsValue != null && !optionsValue.isNull()) {
						// Options are wrapped one by one in array order. For enum and multiSelect,
						// validation guarantees at least one entry. For other types, "options": []
						// still sets an empty list.
						final List<CreateMetadataTemplateRequestBodyFieldsOptionsField> optionFields = new ArrayList<>();
						for (final JsonValue opt : optionsValue.asArray()) {
							optionFields.add(new CreateMetadataTemplateRequestBodyFieldsOptionsField(opt.asString()));
						}
						fieldBuilder.options(optionFields);
					}

					if (isHiddenValue != null && !isHiddenValue.isNull()) {
						// This is the per-field hidden flag. It is separate from the
						// template-level Parameter.hidden.
						fieldBuilder.hidden(isHiddenValue.asBoolean());
					}

					fieldList.add(fieldBuilder.build());
				} else {
					// 必須フィールドのみの場合はシンプルなコンストラクタを使用
					final CreateMetadataTemplateRequestBodyFieldsField field =
							new CreateMetadataTemplateRequestBodyFieldsField(typeField, key, fieldDisplayName);
					fieldList.add(field);
				}
			}

			// hiddenパラメータのデフォルト値設定
			final Boolean hidden = parameter.getHidden() != null ? parameter.getHidden() : Boolean.FALSE;

			// メタデータテンプレート作成
			final MetadataTemplate template = client.createMetadataTemplate(
					parameter.getTemplateKey(),
					parameter.getDisplayName(),
					fieldList,
					hidden
			);

			final Result result = new Result();
			result.setTemplateKey(template.getTemplateKey());
			result.setDisplayName(template.getDisplayName());
			result.setScope(template.getScope());

			return result;

		} catch (final BoxConfigurationException e) {
			// Only configuration errors are wrapped. IllegalArgumentException from
			// validateParameters or convertToTypeField propagates as is.
			throw new RuntimeException("メタデータテンプレート作成エラー: " + e.getMessage(), e);
		}
	}

	/**
	 * 文字列からフィールドタイプを変換
	 *
	 * @param typeStr タイプ文字列
	 * @return フィールドタイプ
	 */
	private CreateMetadataTemplateRequestBodyFieldsTypeField convertToTypeField(final String typeStr) {
		// validateParameters already rejects a missing type, so this check only matters if the
		// method is called without validation first.
		if (typeStr == null) {
			throw new IllegalArgumentException("フィールドタイプがnullです。");
		}

		// Lowercasing makes the match case-insensitive. "multiSelect", "MULTISELECT" and
		// "multiselect" all reach the "multiselect" case.
		switch (typeStr.toLowerCase()) {
			case "string":
				return CreateMetadataTemplateRequestBodyFieldsTypeField.STRING;
			case "float":
				return CreateMetadataTemplateRequestBodyFieldsTypeField.FLOAT;
			case "date":
				return CreateMetadataTemplateRequestBodyFieldsTypeField.DATE;
			case "enum":
				return CreateMetadataTemplateRequestBodyFieldsTypeField.ENUM;
			case "multiselect":
				return CreateMetadataTemplateRequestBodyFieldsTypeField.MULTISELECT;
			case "taxonomy":
				return CreateMetadataTemplateRequestBodyFieldsTypeField.TAXONOMY;
			default:
				throw new IllegalArgumentException("不正なフィールドタイプです: " + typeStr
						+ "（有効な値: string, float, date, enum, multiSelect, taxonomy）");
		}
	}

	/**
	 * The checks run in order, and the first failure throws, so only one problem is reported per
	 * call.
	 */
	private void validateParameters(final Parameter parameter) {
		if (parameter == null) {
			throw new IllegalArgumentException("パラメータがnullです。");
		}
		if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
			throw new IllegalArgumentException("テンプレートキーが指定されていません。");
		}
		if (parameter.getDisplayName() == null || parameter.getDisplayName().trim().isEmpty()) {
			throw new IllegalArgumentException("テンプレートの表示名が指定されていません。");
		}
		if (parameter.getFieldsJson() == null || parameter.getFieldsJson().trim().isEmpty()) {
			throw new IllegalArgumentException("フィールド定義JSON（fieldsJson）が指定されていません。");
		}

		// JSONフォーマット検証
		final JsonArray jsonArray;
		try {
			// ParseException covers malformed text. UnsupportedOperationException covers valid
			// JSON that is not an array, such as {"type":"string"}.
			jsonArray = Json.parse(parameter.getFieldsJson()).asArray();
		} catch (final ParseException | UnsupportedOperationException e) {
			throw new IllegalArgumentException("fieldsJsonのJSON形式が不正です: " + e.getMessage(), e);
		}

		// "[]" is rejected, so a template always gets at least one field.
		if (jsonArray.isEmpty()) {
			throw new IllegalArgumentException("fieldsJsonにフィールド定義が1つ以上必要です。");
		}

		for (final JsonValue element : jsonArray) {
			final JsonObject fieldObj;
			try {
				fieldObj = element.asObject();
			} catch (final UnsupportedOperationException e) {
				throw new IllegalArgumentException("fieldsJsonの各要素はJSONオブジェクトである必要があります。");
			}

			// These checks only require that type, key and displayName are present. An empty
			// string such as "key": "" passes.
			if (fieldObj.getString("type", null) == null) {
				throw new IllegalArgumentException("フィールドのtypeが指定されていません。");
			}
			if (fieldObj.getString("key", null) == null) {
				throw new IllegalArgumentException("フィールドのkeyが指定されていません。");
			}
			if (fieldObj.getString("displayName", null) == null) {
				throw new IllegalArgumentException("フィールドのdisplayNameが指定されていません。");
			}

			final String type = fieldObj.getString("type", null);
			// This comparison ignores case, as convertToTypeField does. Fields of type "enum" or
			// "multiSelect" in any case are required to have non-empty options.
			if ("enum".equalsIgnoreCase(type) || "multiSelect".equalsIgnoreCase(type)) {
				// Example: {"type":"ENUM","key":"k","displayName":"K"} fails here because options
				// is missing. With "options": [] it fails at the next check instead.
				final JsonValue optionsValue = fieldObj.get("options");
				if (optionsValue == null || optionsValue.isNull()) {
					throw new IllegalArgumentException(
							"フィールドタイプが " + type + " の場合、optionsの指定が必須です。"
							+ "フィールドkey: " + fieldObj.getString("key", ""));
				}
				if (optionsValue.asArray().isEmpty()) {
					throw new IllegalArgumentException(
							"フィールドタイプが " + type + " の場合、optionsに1つ以上の選択肢が必要です。"
							+ "フィールドkey: " + fieldObj.getString("key", ""));
				}
			}
		}
	}

}
