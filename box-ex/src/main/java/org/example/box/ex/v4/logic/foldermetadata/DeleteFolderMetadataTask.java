/*
 * Deletes metadata from one Box folder as a logic flow step: execute checks the folder ID, obtains
 * the extended client, passes the ID to the client's one-argument delete call, and returns an
 * empty Result. Validation runs before any client call, so a null or blank ID never reaches Box.
 */
package org.example.box.ex.v4.logic.foldermetadata;

import com.box.sdk.BoxAPIException;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.logic.AbstractBoxExTask;
import org.example.box.ex.v4.logic.foldermetadata.metadata.DeleteFolderMetadataTaskMetadata;

@LogicFlowElement(
  id = "im_boxV4ExDeleteFolderMetadata",
  category = BoxCategory.class,
  index = 1650
)
public class DeleteFolderMetadataTask extends AbstractBoxExTask<DeleteFolderMetadataTaskMetadata, DeleteFolderMetadataTask.Parameter, DeleteFolderMetadataTask.Result> {

  /**
   * Holds the single input; the folder ID is passed to the client exactly as set, without
   * trimming.
   */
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
   * Carries no data; returning it only signals that the delete call finished without throwing.
   */
  public static class Result {
  }

  public DeleteFolderMetadataTask(ElementContext context) {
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
      
      boxClientEx.deleteFolderMetadataExById(parameter.getFolderId());
      
      return new Result();

    } catch (BoxAPIException | BoxConfigurationException e) {
      // Box API and configuration failures are rethrown unchecked with the original as cause; the
      // null-client exception above matches neither type, so it passes through unchanged.
      throw new RuntimeException("メタデータ削除エラー: " + e.getMessage(), e);
    }
  }
  
  /**
   * Rejects a null parameter and a null or blank ID; a value of only spaces such as "  " fails
   * because trimming leaves it empty.
   */
  private void validateParameters(Parameter parameter) {
    if (parameter == null) {
      throw new IllegalArgumentException("パラメータがnullです。");
    }
    if (parameter.getFolderId() == null || parameter.getFolderId().trim().isEmpty()) {
      throw new IllegalArgumentException("フォルダIDが指定されていません。");
    }
  }
}
