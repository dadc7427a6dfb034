/*
 * Implements a logic flow element that lists the enterprise's metadata templates and returns each
 * one as its own JSON object string. execute takes no input, obtains the extended client and
 * requests the enterprise template list. It converts every entry, in response order, into a
 * compact JSON string holding its key, display name and scope, plus id and hidden flag when
 * present.
 */
package org.example.box.ex.v10.logic.metadatatemplate;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.metadatatemplate.metadata.ListEnterpriseMetadataTemplatesTaskV10Metadata;
import org.example.box.v10.sdkgen.schemas.metadatatemplate.MetadataTemplate;
import org.example.box.v10.sdkgen.schemas.metadatatemplates.MetadataTemplates;

/**
 * エンタープライズメタデータテンプレート一覧を取得するロジック要素です。
 */
@LogicFlowElement(id = "im_boxV10ExListEnterpriseMetadataTemplates", category = BoxCategory.class, index = 3550)
public class ListEnterpriseMetadataTemplatesTaskV10 extends
		AbstractBoxExTaskV10<ListEnterpriseMetadataTemplatesTaskV10Metadata, ListEnterpriseMetadataTemplatesTaskV10.Parameter, ListEnterpriseMetadataTemplatesTaskV10.Result> {

	/**
	 * パラメータ定義
	 */
	public static class Parameter {
		// パラメータなし
	}

	/**
	 * 実行結果
	 */
	public static class Result {

		/** テンプレート情報リスト（JSON形式の配列文字列） */
		private String[] templatesJson = new String[0];

		/**
		 * @return templatesJson
		 */
		public String[] getTemplatesJson() {
			// Returns an empty array rather than null before execute has run or when no templates
			// were found, because the field starts as String[0].
			return templatesJson;
		}

		/**
		 * templatesJsonを設定します。
		 * @param templatesJson
		 */
		public void setTemplatesJson(String[] templatesJson) {
			this.templatesJson = templatesJson;
		}

	}

	/**
	 * コンストラクタ。
	 * @param context 要素コンテキスト
	 */
	public ListEnterpriseMetadataTemplatesTaskV10(ElementContext context) {
		super(context);
	}

	/**
	 * エンタープライズメタデータテンプレート一覧を取得します。
	 * @param parameter 取得条件
	 * @return テンプレート一覧
	 */
	@Override
	public Result execute(Parameter parameter) throws FlowExecutionException {

		try {
			BoxClientExV10 client = getClientExV10();
			if (client == null) {
				throw new RuntimeException(
						"BoxClientExV10の取得に失敗しました。Box連携設定を確認してください。");
			}

			// テンプレート一覧を取得
			MetadataTemplates templatesResponse = client
					.getEnterpriseMetadataTemplates();

			// テンプレートごとの JSON 文字列リストを作成
			ArrayList<String> templateJsonList = new ArrayList<String>();

			// A response without entries yields an empty result array rather than an error.
			if (templatesResponse.getEntries() != null) {
				for (MetadataTemplate template : templatesResponse
						.getEntries()) {
					JsonObject templateObj = new JsonObject();

					// Each template becomes a separate JSON object string, not an element of one
					// shared array; for example, key k, name K and scope enterprise with no id or
					// hidden flag give {"templateKey":"k","displayName":"K","scope":"enterprise"}.
					templateObj.add("templateKey", template.getTemplateKey());
					templateObj.add("displayName", template.getDisplayName());
					templateObj.add("scope", template.getScope());

					if (template.getId() != null) {
						templateObj.add("id", template.getId());
					}
					if (template.getHidden() != null) {
						templateObj.add("hidden",
								template.getHidden().booleanValue());
					}
					templateJsonList.add(templateObj.toString());
				}
			}
			Result result = new Result();
			// toArray with a zero-length argument allocates a String array of exactly the list's
			// size.
			result.setTemplatesJson(templateJsonList.toArray(new String[0]));
			return result;
		} catch (BoxConfigurationException e) {
			// Only configuration failures are wrapped here; a RuntimeException, including the
			// null-client one above, reaches the caller unchanged.
			throw new RuntimeException(
					"エンタープライズメタデータテンプレート一覧取得エラー: " + e.getMessage(), e);
		}
	}
}
