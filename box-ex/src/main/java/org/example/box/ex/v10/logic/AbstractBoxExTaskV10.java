/*
 * Base class for flow tasks that work through a BoxClientExV10. getClientExV10 takes the platform
 * BoxClient from the parent task and reads its user ID when it is a StandardBoxClient. It then
 * builds the extended client through BoxClientExFactoryV10 and records it in the logic session
 * before returning it. Each call goes through the factory again and stores the result again.
 */
package org.example.box.ex.v10.logic;

import jp.co.intra_mart.foundation.box.api.BoxClient;
import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;
import jp.co.intra_mart.foundation.logic.element.ElementContext;
import jp.co.intra_mart.foundation.logic.element.metadata.Metadata;
import jp.co.intra_mart.foundation.logic.exception.FlowExecutionException;
import jp.co.intra_mart.system.box.api.StandardBoxClient;
import jp.co.intra_mart.system.box.logic.element.AbstractBoxTask;

import org.example.box.ex.v10.client.BoxClientExFactoryV10;
import org.example.box.ex.v10.client.BoxClientExV10;

/**
 * BoxExTaskV10のベースクラス
 * 
 * intra-martのBoxClientからユーザーIDを取得し、
 * BoxClientExV10を作成します。
 */
public abstract class AbstractBoxExTaskV10<T extends Metadata, D, R>
        extends AbstractBoxTask<T, D, R> {

  /**
   * Logic session key under which getClientExV10 records the client it built.
   */
  private static final String SESSION_DATA_NAME_BOX_CLIENT_V10 = "$im_box_client_v10";

  /**
   * The element context goes to AbstractBoxTask; getClientExV10 later uses the inherited context
   * to reach the logic session.
   */
  protected AbstractBoxExTaskV10(ElementContext context) {
    super(context);
  }

  /**
   * intra-martのBoxClientからユーザーIDを取得し、
   * BoxClientExV10を作成してセッションに保存する
   * 
   * @return BoxClientEx実装クラス
   * @throws FlowExecutionException フロー実行例外
   * @throws BoxConfigurationException Box設定例外
   */
  protected BoxClientExV10 getClientExV10() throws FlowExecutionException, BoxConfigurationException {
    // intra-mart標準のBoxClientを取得
    BoxClient v4Client = getClient();
    
    // StandardBoxClientの場合はユーザーIDを取得する
    String userId = null;
    // Only a StandardBoxClient yields a user ID here; any other client type, or a null client,
    // leaves userId null.
    if (v4Client instanceof StandardBoxClient) {
      StandardBoxClient standardClient = (StandardBoxClient) v4Client;
      // StandardBoxClientからユーザーIDを取得
      userId = standardClient.getUserId();
    }
    
    // BoxClientExV10を作成
    BoxClientExV10 clientExV10;
    // A null ID and an empty ID both take the no-argument factory method, so an empty string never
    // reaches createClientExFromV4(userId).
    if (userId != null && !userId.isEmpty()) {
      // ユーザーIDが取得できた場合はそのユーザーIDで作成
      clientExV10 = BoxClientExFactoryV10.createClientExFromV4(userId);
    } else {
      // ユーザーIDが取得できなかった場合
      clientExV10 = BoxClientExFactoryV10.createClientExFromV4();
    }
    
    // Stored before returning, so the session holds the same instance the caller receives.
    context.getLogicSession().setSessionData(SESSION_DATA_NAME_BOX_CLIENT_V10, clientExV10);
    return clientExV10;
  }
}
