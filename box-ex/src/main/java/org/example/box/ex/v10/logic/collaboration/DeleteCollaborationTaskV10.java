/*
 * Logic flow element that deletes a Box collaboration by its ID. execute checks that the ID is
 * present, obtains a BoxClientExV10 through the base class and calls deleteCollaborationExById. On
 * success it returns an empty Result, and a BoxConfigurationException is rethrown unchecked.
 */
package org.example.box.ex.v10.logic.collaboration;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.annotation.LogicFlowElement;
import jp.co.intra_mart.foundation.logic.annotation.Required;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.logic.element.BoxCategory;

import org.example.box.ex.v10.client.BoxClientExV10;
import org.example.box.ex.v10.logic.AbstractBoxExTaskV10;
import org.example.box.ex.v10.logic.collaboration.metadata.DeleteCollaborationTaskV10Metadata;

/**
 * Box v10 Java SDKを活用してコラボレーションを削除するタスク。
 */
@LogicFlowElement(id = "im_boxV10ExDeleteCollaboration", 
                  category = BoxCategory.class, 
                  index = 2730)
public class DeleteCollaborationTaskV10 
        extends AbstractBoxExTaskV10<
                DeleteCollaborationTaskV10Metadata, 
                DeleteCollaborationTaskV10.Parameter, 
                DeleteCollaborationTaskV10.Result> {

    /**
     * コンストラクタ
     *
     * @param context エレメントのコンテキスト
     */
    public DeleteCollaborationTaskV10(ElementContext context) {
        // The base class keeps the context so getClientExV10 can store the client in the logic
        // session.
        super(context);
    }

    /**
     * コラボレーション削除フローパラメータ
     */
    public static class Parameter {
        /** コラボレーションID */
        private String collaborationId;

        public String getCollaborationId() {
            return collaborationId;
        }

        @Required
        public void setCollaborationId(String collaborationId) {
            this.collaborationId = collaborationId;
        }
    }

    /**
     * コラボレーション削除フローリザルト
     */
    public static class Result {
    }

    /**
     * 実行処理
     * 
     * @param p パラメータ情報
     * @return 実行結果
     * @throws FlowExecutionException フロー実行例外
     */
    @Override
    public Result execute(Parameter p) throws FlowExecutionException {
        // Runs before the try block, so a missing ID fails before any client is built.
        validateParameters(p);
        
        try {
            // Box v10 Java SDKクライアントを取得
            BoxClientExV10 clientExV10 = getClientExV10();
            
            // The ID is sent untrimmed; "  " is rejected by validation, but " 123 " would reach
            // the client with its spaces.
            clientExV10.deleteCollaborationExById(p.getCollaborationId());
            
            // 成功した場合は空の結果を返す
            return new Result();
        } catch (BoxConfigurationException e) {
            // Only BoxConfigurationException is wrapped; FlowExecutionException and unchecked
            // errors from the delete pass through unchanged.
            throw new RuntimeException("コラボレーション削除エラー（設定エラー）: " + e.getMessage(), e);
        }
    }
    
    /**
     * パラメータのバリデーション
     * 
     * @param parameter パラメータ
     * @throws IllegalArgumentException バリデーションエラー
     */
    private void validateParameters(Parameter parameter) {
        if (parameter == null) {
            throw new IllegalArgumentException("パラメータがnullです。");
        }
        
        // trim() makes whitespace-only IDs count as missing.
        if (parameter.getCollaborationId() == null || parameter.getCollaborationId().trim().isEmpty()) {
            throw new IllegalArgumentException("コラボレーションIDが指定されていません。");
        }
    }
}
