/*
 * Deletes the metadata for one template and scope from a Box folder. execute validates the folder
 * ID, template key and scope, gets the extended client, hands the three values to its
 * three-argument delete call, and returns an empty Result on success. Box API and configuration
 * errors come back as unchecked exceptions that keep the original as cause.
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
import org.example.box.ex.v4.logic.foldermetadata.metadata.DeleteFolderMetadataWithTemplateTaskMetadata;

@LogicFlowElement(
  id = "im_boxV4ExDeleteFolderMetadataWithTemplate",
  category = BoxCategory.class,
  index = 1660
)
public class DeleteFolderMetadataWithTemplateTask extends AbstractBoxExTask<DeleteFolderMetadataWithTemplateTaskMetadata, DeleteFolderMetadataWithTemplateTask.Parameter, DeleteFolderMetadataWithTemplateTask.Result> {

  /**
   * All three inputs are passed to the client without trimming, so leading or trailing spaces on
   * the folder ID or key reach the call as given.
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
   * Empty; its return only means the delete call completed without throwing.
   */
  public static class Result {
  }

  public DeleteFolderMetadataWithTemplateTask(ElementContext context) {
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
      
      // By this point the scope is exactly "enterprise" or "global" and the other two values are
      // non-blank.
      boxClientEx.deleteFolderMetadataExById(parameter.getFolderId(), parameter.getTemplateKey(), parameter.getScope());
      
      return new Result();

    } catch (BoxAPIException | BoxConfigurationException e) {
      throw new RuntimeException("メタデータ削除エラー: " + e.getMessage(), e);
    }
  }
  
  /**
   * Checks run in order and stop at the first failure, so a missing folder ID is reported even
   * when the key and scope are also missing.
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
    // Scope must equal "enterprise" or "global" exactly and case-sensitively: "Global" or "
    // global" passes the blank check above but is rejected here, with the given value appended to
    // the message.
    if (!"enterprise".equals(parameter.getScope()) && !"global".equals(parameter.getScope())) {
      throw new IllegalArgumentException("スコープは \"enterprise\" または \"global\" を指定してください: " + parameter.getScope());
    }
  }
}
