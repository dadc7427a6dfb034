/*
 * Implements a logic flow element that fetches one metadata template by key and scope and flattens
 * it into a Result. execute first runs validateParameters outside the try block. It then asks the
 * extended client for the template, copies key, display name and scope from the response, and
 * serializes the field definitions into one JSON array string. Parameter carries the two required
 * inputs set through its setters, and Result is filled only by execute.
 */
package org.example.box.ex.v10.logic.metadatatemplate;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.metadatatemplate.metadata.GetMetadataTemplateTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplateFieldsField;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplateFieldsOptionsField;

/**
 * メタデータテンプレートを取得するロジック要素です。
 */
@LogicFlowElement(id = "im_boxV10ExGetMetadataTemplate", category = BoxCategory.class, index = 3520)
public class GetMetadataTemplateTaskV10
		extends
		AbstractBoxExTaskV10<GetMetadataTemplateTaskV10Metadata, GetMetadataTemplateTaskV10.Parameter, GetMetadataTemplateTaskV10.Result> {

	/**
	 * パラメータ定義
	 */
	public static class Parameter {

		/** テンプレートキー（必須） */
		private String templateKey;

		/** スコープ（必須）: "enterprise" or "global" */
		private String scope;

		/**
		 * スコープを取得します。
		 * @return スコープ
		 */
		public String getScope() {
			return scope;
		}

		/**
		 * テンプレートキーを取得します。
		 * @return テンプレートキー
		 */
		public String getTemplateKey() {
			return templateKey;
		}

		/**
		 * スコープを設定します。 "enterprise" or "global"
		 * @param scope スコープ
		 */
		@Required
		public void setScope(String scope) {
			this.scope = scope;
		}

		/**
		 * テンプレートキーを設定します。
		 * @param templateKey テンプレートキー
		 */
		@Required
		public void setTemplateKey(String templateKey) {
			this.templateKey = templateKey;
		}
	}

	/**
	 * 実行結果
	 */
	public static class Result {

		/** テンプレートキー */
		private String templateKey;

		/** 表示名 */
		private String displayName;

		/** スコープ（"enterprise" or "global"） */
		private String scope;

		/** フィールド定義リスト（JSON形式の配列文字列） */
		private String fieldsJson;

		public String getDisplayName() {
			return displayName;
		}

		/**
		 * @return fieldsJson
		 */
		public String getFieldsJson() {
			return fieldsJson;
		}

		public String getScope() {
			return scope;
		}

		public String getTemplateKey() {
			return templateKey;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		/**
		 * fieldsJsonを設定します。
		 * @param fieldsJson
		 */
		public void setFieldsJson(String fieldsJson) {
			this.fieldsJson = fieldsJson;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}

		public void setTemplateKey(String templateKey) {
			this.templateKey = templateKey;
		}
	}

	/**
	 * コンストラクタ。
	 * @param context 要素コンテキスト
	 */
	public GetMetadataTemplateTaskV10(ElementContext context) {
		super(context);
	}

	/**
	 * 単一のメタデータテンプレートを取得します。
	 * @param parameter 取得条件
	 * @return 取得したテンプレートの詳細情報
	 */
	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {
		// Runs before the try, so an IllegalArgumentException for a missing or bad key or scope
		// reaches the caller unwrapped, without the error prefix added below.
		validateParameters(parameter);

		try {
			BoxClientExV10 client = getClientExV10();
			// A null client is reported with a RuntimeException that the catch below also matches,
			// so the caller sees it wrapped once more with the retrieval-error prefix.
			if (client == null) {
				throw new RuntimeException(
						"BoxClientExV10の取得に失敗しました。Box連携設定を確認してください。");
			}

			// メタデータテンプレートを取得
			MetadataTemplate template = client.getMetadataTemplate(
					parameter.getTemplateKey(), parameter.getScope());

			// 結果オブジェクトを作成
			Result result = new Result();
			// Values come from the returned template, not from the Parameter, so the result shows
			// what the service reports.
			result.setTemplateKey(template.getTemplateKey());
			result.setDisplayName(template.getDisplayName());
			result.setScope(template.getScope());

			// フィールド定義を JSON 配列に変換
			JsonArray jsonArray = new JsonArray();
			// With no field list the array stays empty and fieldsJson becomes "[]".
			if (template.getFields() != null) {
				for (MetadataTemplateFieldsField field : template.getFields()) {
					JsonObject fieldObj = new JsonObject();
					// type: enum値を文字列に変換
					if (field.getType() != null) {
						// Only the enum's string value is stored, and the "type" member is left
						// out entirely when the field has no type.
						fieldObj.add("type", field.getType().getValue());
					}

					// key and displayName are added unconditionally, unlike id, description,
					// options and hidden, which are added only when non-null.
					fieldObj.add("key", field.getKey());
					fieldObj.add("displayName", field.getDisplayName());
					if (field.getId() != null) {
						fieldObj.add("id", field.getId());
					}

					if (field.getDescription() != null) {
						fieldObj.add("description", field.getDescription());
					}
					if (field.getOptions() != null) {
						// Each option is reduced to an object holding only its key; for example,
						// two options with keys x and y become [{"key":"x"},{"key":"y"}].
						JsonArray optionsArray = new JsonArray();
						for (MetadataTemplateFieldsOptionsField opt : field
								.getOptions()) {
							JsonObject optObj = new JsonObject();
							optObj.add("key", opt.getKey());
							optionsArray.add(optObj);
						}
						fieldObj.add("options", optionsArray);
					}
					if (field.getHidden() != null) {
						// Unboxed so it serializes as a JSON boolean true or false rather than as
						// text.
						fieldObj.add("hidden", field.getHidden().booleanValue());
					}

					jsonArray.add(fieldObj);
				}
			}

			// One compact string for the whole array; for example, a single field with key k,
			// display name K and nothing else gives [{"key":"k","displayName":"K"}].
			result.setFieldsJson(jsonArray.toString());

			return result;

		} catch (RuntimeException | BoxConfigurationException e) {
			// Configuration failures and runtime failures, including any thrown while building the
			// JSON, are rethrown as RuntimeException with the original kept as the cause.
			throw new RuntimeException(
					"メタデータテンプレート取得エラー: " + e.getMessage(), e);
		}
	}

	/**
	 * パラメータのバリデーション
	 */
	private void validateParameters(Parameter parameter) {
		if (parameter == null) {
			throw new IllegalArgumentException("パラメータがnullです。");
		}
		// The blank checks trim, but the scope comparison below uses the raw value, so " global"
		// passes this test and then fails the exact match.
		if (parameter.getTemplateKey() == null
				|| parameter.getTemplateKey().trim().isEmpty()) {
			throw new IllegalArgumentException("テンプレートキーが指定されていません。");
		}
		if (parameter.getScope() == null
				|| parameter.getScope().trim().isEmpty()) {
			throw new IllegalArgumentException("スコープが指定されていません。");
		}
		// スコープの値チェック
		String scope = parameter.getScope();
		// The comparison is exact and case-sensitive, so "Enterprise" or "GLOBAL" is rejected.
		if (!"enterprise".equals(scope) && !"global".equals(scope)) {
			throw new IllegalArgumentException(
					"スコープは 'enterprise' または 'global' を指定してください: " + scope);
		}
	}
}
