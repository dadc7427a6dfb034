/*
 * Reads a Box folder's metadata and returns it as a JSON string. execute validates the folder ID,
 * fetches a Metadata object through the extended client's one-argument getter, then copies each
 * property path and its value into a new JSON object whose text becomes the Result. Only
 * configuration errors are wrapped here; other runtime exceptions from the client pass through
 * unchanged.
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
import org.example.box.ex.v4.logic.foldermetadata.metadata.GetFolderMetadataTaskMetadata;

@LogicFlowElement(
  id = "im_boxV4ExGetFolderMetadata",
  category = BoxCategory.class,
  index = 1630
)
public class GetFolderMetadataTask extends AbstractBoxExTask<GetFolderMetadataTaskMetadata, GetFolderMetadataTask.Parameter, GetFolderMetadataTask.Result> {

  public static class Parameter {
    private String folderId;

    public String getFolderId() {
      return folderId;
    }

    @Required
    public void setFolderId(String folderId) {
      this.folderId = folderId;
    }
  }

  /**
   * metadataJson is the flat object text built in execute, with one member per property path that
   * has a value.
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
   * Shared by all instances; used only to warn about property paths whose value is missing.
   */
  private static final Log LOG = LogFactory.getLog(GetFolderMetadataTask.class);

  public GetFolderMetadataTask(ElementContext context) {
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
      
      Metadata metadata = boxClientEx.getFolderMetadataExById(parameter.getFolderId());
      
      Result result = new Result();
      JsonObject jsonObject = new JsonObject();
      
      // メタデータ階層をJSONに変換
      for (String path : metadata.getPropertyPaths()) {
        // Each path becomes a top-level key exactly as returned, in the order getPropertyPaths
        // gives, so no nesting is rebuilt from the path text.
        JsonValue value = metadata.getValue(path);
        if (value != null) {
          jsonObject.add(path, value);
        } else {
          // A path with no value is logged and left out, so the output can have fewer keys than
          // the metadata has paths.
          LOG.warn("メタデータの値がnullです。パス: " + path);
        }
      }
      
      // Metadata with no paths yields the text {}.
      result.setMetadataJson(jsonObject.toString());
      return result;

    } catch (BoxConfigurationException e) {
      throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
    }
  }
  
  private void validateParameters(Parameter parameter) {
    if (parameter == null) {
      throw new IllegalArgumentException("パラメータがnullです。");
    }
    if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
      throw new IllegalArgumentException("フォルダIDが指定されていません。");
    }
  }
}
