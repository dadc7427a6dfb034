/*
 * Lists the enterprise's metadata templates through BoxClientEx and returns them as an array of
 * JSON strings, one per template. Each string carries templateKey, displayName and scope, and adds
 * id and isHidden only when they are set. The task takes no input: Parameter is empty and execute
 * never reads it. Field definitions are not included in these strings, whereas
 * GetMetadataTemplateTask returns them for a single template. API and configuration errors are
 * wrapped in RuntimeException with the cause kept.
 */
package org.example.box.ex.v4.logic.metadatatemplate;

import com.box.sdk.BoxAPIException;
import com.box.sdk.MetadataTemplate;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.metadatatemplate.metadata.ListEnterpriseMetadataTemplatesTaskMetadata;

/**
 * エンタープライズのメタデータテンプレート一覧を取得するタスク。
 *
 * <p>エンタープライズ（企業）内で定義されている全てのメタデータテンプレートを取得します。</p>
 * <p>パラメータは不要です。</p>
 */
@LogicFlowElement(
		id = "im_boxV4ExListEnterpriseMetadataTemplates",
	    category = BoxCategory.class,
	    index = 1850
)
public class ListEnterpriseMetadataTemplatesTask extends AbstractBoxExTask<ListEnterpriseMetadataTemplatesTaskMetadata, ListEnterpriseMetadataTemplatesTask.Parameter, ListEnterpriseMetadataTemplatesTask.Result> {

    /**
     * パラメータクラス。
     */
    public static class Parameter {
        // パラメータなし
    }

    /**
     * 結果クラス。
     */
    public static class Result {
        /** テンプレート配列（JSON文字列の配列） */
        private String[] templatesJson = new String[0];

        /**
         * テンプレート配列を取得します。
         *
         * <p>各テンプレートはJSON形式の文字列として返します。</p>
         *
         * @return テンプレート配列（JSON文字列の配列）
         */
        public String[] getTemplatesJson() {
            // The field starts as an empty array, so this getter returns a non-null value even
            // before setTemplatesJson is called.
            return this.templatesJson;
        }

        /**
         * テンプレート配列を設定します。
         *
         * @param templatesJson テンプレート配列（JSON文字列の配列）
         */
        public void setTemplatesJson(final String[] templatesJson) {
            this.templatesJson = templatesJson;
        }
    }

    /**
     * コンストラクタ。
     *
     * @param context ElementContext
     */
    public ListEnterpriseMetadataTemplatesTask(final ElementContext context) {
        super(context);
    }

    /**
     * タスクを実行します。
     *
     * @param param パラメータ
     * @return 結果
     * @throws FlowExecutionException 実行例外
     */
    @Override
    public Result execute(final Parameter param) throws FlowExecutionException {
        // No validation step precedes the try, since there are no parameters to check.
        try {
            BoxClientEx client = this.getClientEx();
            // A null client produces an explicit error instead of a NullPointerException at
            // getEnterpriseMetadataTemplates.
            if (client == null) {
                throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
            }

            // エンタープライズテンプレート一覧を取得
            Iterable<MetadataTemplate> templates = client.getEnterpriseMetadataTemplates();

            // テンプレート情報をJSON文字列の配列に変換
            ArrayList<String> templateJsonList = new ArrayList<>();
            // Templates are processed in the order the Iterable yields them, and each one becomes
            // exactly one JSON string in the result.
            for (MetadataTemplate template : templates) {
                JsonObject templateJson = new JsonObject();

                templateJson.add("templateKey", template.getTemplateKey());
                templateJson.add("displayName", template.getDisplayName());
                templateJson.add("scope", template.getScope());

                // id is written only when non-null, so a template without one has no "id"
                // property.
                if (template.getID() != null) {
                    templateJson.add("id", template.getID());
                }

                // isHidden is checked for null first because the Boolean is unboxed when it is
                // added.
                if (template.getIsHidden() != null) {
                    templateJson.add("isHidden", template.getIsHidden());
                }

                // Each template is serialised on its own in compact form, giving entries such as
                // {"templateKey":"k","displayName":"K","scope":"s"}.
                templateJsonList.add(templateJson.toString());
            }

            // 結果を作成
            Result result = new Result();
            // When the enterprise has no templates, the list is empty and the result holds an
            // empty array, not null.
            result.setTemplatesJson(templateJsonList.toArray(new String[0]));

            return result;

        } catch (BoxAPIException | BoxConfigurationException e) {
            // The fixed prefix is followed by the original message, and the original exception is
            // kept as the cause.
            throw new RuntimeException("エンタープライズメタデータテンプレート一覧取得エラー: " + e.getMessage(), e);
        }
    }
}
