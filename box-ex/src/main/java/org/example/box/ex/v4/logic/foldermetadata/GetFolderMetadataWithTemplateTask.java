/*
 * Reads the metadata instance of one template and scope on a Box folder and returns it as a JSON
 * string. execute validates the folder ID, template key and scope, fetches a Metadata object with
 * the client's three-argument getter, and flattens its property paths into a JSON object whose
 * text is placed in the Result. Configuration errors are rethrown unchecked with their cause;
 * other runtime exceptions from the client are not caught here.
 */
package org.example.box.ex.v4.logic.foldermetadata;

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
import org.example.box.ex.v4.logic.foldermetadata.metadata.GetFolderMetadataWithTemplateTaskMetadata;

@LogicFlowElement(
  id = "im_boxV4ExGetFolderMetadataWithTemplate",
  category = BoxCategory.class,
  index = 1640
)
public class GetFolderMetadataWithTemplateTask extends AbstractBoxExTask<GetFolderMetadataWithTemplateTaskMetadata, GetFolderMetadataWithTemplateTask.Parameter, GetFolderMetadataWithTemplateTask.Result> {

  /**
   * Inputs are passed to the client without trimming, so surrounding spaces on the folder ID or
   * key reach the call as given.
   */
  public static class Parameter {
    private String folderId;
    private String templateKey;
    private String scope;

    public String getFolderId() {
      return folderId;
    }

    public String getScope() {
      return scope;
    }

    public String getTemplateKey() {
      return templateKey;
    }

    @Required
    public void setFolderId(String folderId) {
      this.folderId = folderId;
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
   * Holds the flattened JSON text; members with a missing value are absent rather than null.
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
   * Used only for the warning about a path whose value is missing.
   */
  private static final Log LOG = LogFactory.getLog(GetFolderMetadataWithTemplateTask.class);

  public GetFolderMetadataWithTemplateTask(ElementContext context) {
    super(context);
  }

  @Override
  public Result execute(Parameter parameter) throws FlowExecutionException {
    validateParameters(parameter);
    
    try {
      BoxClientEx boxClientEx = getClientEx();
      if (boxClientEx == null) {
        throw new RuntimeException("BoxClientExの取得に失敗しました。Box連携設定を確認してください。");
      }
      
      // Validation guarantees the scope is exactly "enterprise" or "global" by this point.
      Metadata metadata = boxClientEx.getFolderMetadataExById(parameter.getFolderId(), parameter.getTemplateKey(), parameter.getScope());
      
      Result result = new Result();
      JsonObject jsonObject = new JsonObject();
      
      // メタデータ階層をJSONに変換
      for (String path : metadata.getPropertyPaths()) {
        // Paths are copied as top-level keys in the order returned; a path whose value is the
        // string "open" becomes a member named by that path with "open" as its value.
        JsonValue value = metadata.getValue(path);
        if (value != null) {
          jsonObject.add(path, value);
        } else {
          // Null values are logged at warn level and omitted rather than written as JSON null.
          LOG.warn("メタデータの値がnullです。パス: " + path);
        }
      }
      
      result.setMetadataJson(jsonObject.toString());
      return result;

    } catch (BoxConfigurationException e) {
      throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
    }
  }
  
  /**
   * Stops at the first failing check; blank means null or only whitespace after trimming.
   */
  private void validateParameters(Parameter parameter) {
    if (parameter == null) {
      throw new IllegalArgumentException("パラメータがnullです。");
    }
    if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
      throw new IllegalArgumentException("フォルダIDが指定されていません。");
    }
    if (parameter.getTemplateKey() == null || parameter.getTemplateKey().trim().isEmpty()) {
      throw new IllegalArgumentException("テンプレートキーが指定されていません。");
    }
    if (parameter.getScope() == null || parameter.getScope().trim().isEmpty()) {
      throw new IllegalArgumentException("スコープが指定されていません。");
    }
    // Exact, case-sensitive match: "ENTERPRISE" is rejected, and the offending value is appended
    // to the message.
    if (!"enterprise".equals(parameter.getScope()) && !"global".equals(parameter.getScope())) {
      throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: " + parameter.getScope());
    }
  }
}
