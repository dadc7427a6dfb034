/*
 * Writes metadata to a Box folder from a JSON object string and returns the metadata from the
 * client's set call. validateParameters parses the JSON once to check that it is an object whose
 * top-level keys all start with "/"; execute parses it again, converts each member into an entry
 * of a new Metadata object, sends it with the client's set call, and flattens the returned
 * Metadata into the Result's JSON string. Only configuration errors are wrapped here.
 */
package org.example.box.ex.v4.logic.foldermetadata;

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
import org.example.box.ex.v4.logic.foldermetadata.metadata.SetFolderMetadataTaskMetadata;

@LogicFlowElement(
  id = "im_boxV4ExSetFolderMetadata",
  category = BoxCategory.class,
  index = 1610
)
public class SetFolderMetadataTask extends AbstractBoxExTask<SetFolderMetadataTaskMetadata, SetFolderMetadataTask.Parameter, SetFolderMetadataTask.Result> {

  public static class Parameter {
    private String folderId;
    private String metadataJson;

    public String getFolderId() {
      return folderId;
    }

    public String getMetadataJson() {
      return metadataJson;
    }

    @Required
    public void setFolderId(String folderId) {
      this.folderId = folderId;
    }

    @Required
    public void setMetadataJson(String metadataJson) {
      this.metadataJson = metadataJson;
    }
  }

  /**
   * Holds the metadata from the set call, flattened to JSON, not the input text.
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

  private static final Log LOG = LogFactory.getLog(SetFolderMetadataTask.class); 

  public SetFolderMetadataTask(ElementContext context) {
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
      
      // JSONをパースしてMetadataオブジェクトを構築
      Metadata metadata = new Metadata();
      // This parse cannot fail for input that passed validation, since the same string was already
      // parsed as an object there.
      JsonObject jsonObject = Json.parse(parameter.getMetadataJson()).asObject();
      
      // JSONの各メンバーをBoxのメタデータ形式に変換
      for (JsonObject.Member member : jsonObject) {
        String key = member.getName();
        JsonValue value = member.getValue();
        
        // Type mapping, traced: {"/n":"A","/c":3,"/f":true,"/l":[1,2],"/z":null} adds "A", the
        // number 3.0, the string "true", the string "[1,2]", and skips /z entirely.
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

      // メタデータをセットして結果を受け取る
      Metadata setMetadata = boxClientEx.setFolderMetadataExById(parameter.getFolderId(), metadata);

      // 返却されてきたメタデータをJSON文字列に変換
      Result result = new Result();
      JsonObject resultJsonObject = new JsonObject();

      // Paths of the returned metadata are copied as top-level keys; null values are warned about
      // and left out.
      for (String path : setMetadata.getPropertyPaths()) {
        JsonValue value = setMetadata.getValue(path);
        if (value != null) {
          resultJsonObject.add(path, value);
        } else {
          LOG.warn("メタデータの値がnullです。パス: " + path);
        }
      }

      result.setMetadataJson(resultJsonObject.toString());

      return result;

    } catch (BoxConfigurationException e) {
      throw new RuntimeException("Boxの設定エラー: " + e.getMessage(), e);
    }
  }
  
  /**
   * Checks run in order: null parameter, blank folder ID, blank JSON, then JSON shape and key
   * prefixes.
   */
  private void validateParameters(Parameter parameter) {
    if (parameter == null) {
      throw new IllegalArgumentException("パラメータがnullです。");
    }
    if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
      throw new IllegalArgumentException("フォルダIDが指定されていません。");
    }
    if (parameter.getMetadataJson() == null || parameter.getMetadataJson().trim().isEmpty()) {
      throw new IllegalArgumentException("メタデータJSONが指定されていません。");
    }
    
    // JSONの形式が正しいか検証
    try {
      // asObject throws UnsupportedOperationException for valid JSON that is not an object, such
      // as "[1]" or "5"; that and a syntax error both become IllegalArgumentException below.
      JsonObject jsonObject = Json.parse(parameter.getMetadataJson()).asObject();
      
      // ルートレベルのキーが "/" で始まっているか検証
      for (JsonObject.Member member : jsonObject) {
        String key = member.getName();
        // Only top-level keys are checked, so {"name":1} is rejected while keys nested inside a
        // value are not inspected; an empty object {} passes and leads to a set call with no
        // entries.
        if (key == null || !key.startsWith("/")) {
          throw new IllegalArgumentException("メタデータキーは \"/\" で始まる必要があります: " + key);
        }
      }
      
    } catch (ParseException | UnsupportedOperationException e) {
      throw new IllegalArgumentException("メタデータJSONの形式が不正です: " + e.getMessage(), e);
    }
  }
}
