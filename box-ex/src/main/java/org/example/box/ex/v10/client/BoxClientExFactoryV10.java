/*
 * Builds v10 Box clients on top of the v4 client that BoxClientExFactory holds under the key
 * "standard", so both SDKs share one login. The v4 BoxClientEx is switched to a user with asUser
 * when a userId is given. Its BoxAPIConnection is then wrapped in a V4AuthenticationBridge, which
 * supplies every v10 request with that connection's token. The v10 BoxClient gets the same hosts
 * as the v4 connection and, for a user, an As-User header. The Ex variants pair the v10 client
 * with the v4 connection in an ExtendedBoxClientV10. Checked and listed runtime failures are
 * rethrown as RuntimeException with the original as cause.
 */
package org.example.box.ex.v10.client;

import com.box.sdk.BoxAPIConnection;

import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.ex.v4.client.BoxClientEx;
import org.example.box.ex.v4.client.BoxClientExFactory;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.example.box.v10.sdkgen.networking.auth.Authentication;
import org.example.box.v10.sdkgen.networking.baseurls.BaseUrls;

public class BoxClientExFactoryV10 {
	
	private static final Log LOG = LogFactory.getLog(BoxClientExFactoryV10.class);
	/**
	 * getInstance always returns this object. The constructor is public, so more instances can
	 * exist, but the class keeps no instance state, so they all behave the same.
	 */
	private static final BoxClientExFactoryV10 INSTANCE = new BoxClientExFactoryV10();

    public BoxClientExFactoryV10() {
    }

    @Deprecated
    public ExtendedBoxClientV10 create(BoxClient boxClient) {
        if (boxClient == null) {
            throw new IllegalArgumentException("boxClient は null にできません");
        }

        try {
            BoxClientExFactory v4Factory = BoxClientExFactory.getInstance();
            BoxClientEx v4ClientEx = v4Factory.getClientEx("standard");
            
            BoxAPIConnection boxAPIConnection = v4ClientEx.getBoxAPIConnection();
            
            return new ExtendedBoxClientV10(boxClient, boxAPIConnection);
            
        } catch (BoxConfigurationException | IllegalArgumentException | IllegalStateException e) {
            throw new RuntimeException("ExtendedBoxClientV10の初期化に失敗しました: " + e.getMessage(), e);
        }
    }

    @Deprecated
    public ExtendedBoxClientV10 asUser(BoxClient boxClient, String userId) {
        if (boxClient == null) {
            throw new IllegalArgumentException("boxClient は null にできません");
        }
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId は null または空文字列にできません");
        }

        try {
            BoxClientEx v4ClientEx = BoxClientExFactory.getInstance().getClientEx("standard");
            
            // The cast needs asUser to return a BoxClientEx at run time. A ClassCastException is
            // not among the caught types, so it would pass through unwrapped.
            BoxClientEx v4UserClientEx = (BoxClientEx) v4ClientEx.asUser(userId);
            
            // This runs asUser a second time inside createClientFromV4. Its own RuntimeException
            // is not one of the caught types, so it reaches the caller unwrapped.
            BoxClient v10Client = createClientFromV4(userId);
            
            BoxAPIConnection boxAPIConnection = v4UserClientEx.getBoxAPIConnection();
            
            return new ExtendedBoxClientV10(v10Client, boxAPIConnection);
        } catch (BoxConfigurationException | IllegalArgumentException | IllegalStateException e) {
            throw new RuntimeException("ExtendedBoxClientV10の初期化に失敗しました（ユーザー: " + userId + "）: " + e.getMessage(), e);
        }
    }

    /**
     * Standard user, with no As-User header. Only BoxConfigurationException is wrapped here. The
     * IllegalStateException that createClientFromV4Internal throws for a missing connection
     * reaches the caller as it is.
     */
    public static BoxClient createClientFromV4() {
        try {
            BoxClientEx v4ClientEx = BoxClientExFactory.getInstance().getClientEx("standard");
            
            return createClientFromV4Internal(v4ClientEx);
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("V10 BoxClient の初期化に失敗しました（標準ユーザー）: " + e.getMessage(), e);
        }
    }

    public static BoxClient createClientFromV4(String userId) {
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId は null または空文字列にできません");
        }

        try {
        	if(LOG.isDebugEnabled()) {
        		LOG.debug("createClientFromV4(userId) 開始: userId=" + userId);
        	}

            BoxClientEx standardClientEx = BoxClientExFactory.getInstance().getClientEx("standard");
            
            if(LOG.isDebugEnabled()) {
            	LOG.debug("標準ユーザーで V4 BoxClientEx を取得: " + standardClientEx.getClass().getName());
            }
            
            // The v4 client now acts as userId, so the token that the bridge reads below belongs
            // to that user's connection.
            BoxClientEx userClientEx = (BoxClientEx) standardClientEx.asUser(userId);
            
            if(LOG.isDebugEnabled()) {
            	LOG.debug("asUser(" + userId + ") 完了: " + userClientEx.getClass().getName());
            }
            
            com.box.sdk.BoxAPIConnection v4Connection = userClientEx.getBoxAPIConnection();
            
            // Here a null connection makes the bridge throw IllegalArgumentException, which the
            // catch below logs and wraps.
            Authentication v10Auth = new V4AuthenticationBridge(v4Connection);
            
            // Without the custom base URLs the v10 client would use its own default hosts, not the
            // ones configured on the v4 connection.
            BoxClient v10Client = new BoxClient(v10Auth).withCustomBaseUrls(baseUrlsOf(v4Connection));
            
            // The v10 client sends userId in the As-User header as well, on top of the user
            // connection its token comes from.
            BoxClient v10UserClient = v10Client.withAsUserHeader(userId);
            
        	if(LOG.isDebugEnabled()) {
        		LOG.debug("V10 BoxClient に As-User ヘッダーを設定完了: userId=" + userId);
        	}
            
            return v10UserClient;
        } catch (BoxConfigurationException | IllegalArgumentException | IllegalStateException e) {
    		LOG.error("V10 BoxClient の初期化に失敗しました（ユーザー: " + userId + "）: " + e.getMessage(), e);
            throw new RuntimeException("V10 BoxClient の初期化に失敗しました（ユーザー: " + userId + "）: " + e.getMessage(), e);
        }
    }

    public static BoxClientExV10 createClientExFromV4() {
        try {
            BoxClientEx v4ClientEx = BoxClientExFactory.getInstance().getClientEx("standard");
            
            // The connection is read here for the wrapper, and createClientFromV4Internal reads it
            // again to authenticate. Both reads come from the same v4 client.
            com.box.sdk.BoxAPIConnection v4Connection = v4ClientEx.getBoxAPIConnection();
            
            BoxClient v10Client = createClientFromV4Internal(v4ClientEx);
            
            return new ExtendedBoxClientV10(v10Client, v4Connection);
        } catch (BoxConfigurationException e) {
            throw new RuntimeException("V10 BoxClientExV10 の初期化に失敗しました（標準ユーザー）: " + e.getMessage(), e);
        }
    }

    /**
     * Unlike the deprecated asUser, the v10 client and the v4 connection in the result both come
     * from the single asUser call below.
     */
    public static BoxClientExV10 createClientExFromV4(String userId) {
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId は null または空文字列にできません");
        }

        try {
        	if(LOG.isDebugEnabled()) {
        		LOG.debug("createClientExFromV4(userId) 開始: userId=" + userId);
        	}

            BoxClientEx standardClientEx = BoxClientExFactory.getInstance().getClientEx("standard");
            
            BoxClientEx userClientEx = (BoxClientEx) standardClientEx.asUser(userId);
            
            com.box.sdk.BoxAPIConnection v4Connection = userClientEx.getBoxAPIConnection();
            
        	if(LOG.isDebugEnabled()) {
        		LOG.debug("asUser(" + userId + ") 完了: " + userClientEx.getClass().getName());
        	}
            
            Authentication v10Auth = new V4AuthenticationBridge(v4Connection);
            
            BoxClient v10Client = new BoxClient(v10Auth).withCustomBaseUrls(baseUrlsOf(v4Connection));
            
            BoxClient v10UserClient = v10Client.withAsUserHeader(userId);
            
            BoxClientExV10 exClient = new ExtendedBoxClientV10(v10UserClient, v4Connection);
            
        	if(LOG.isDebugEnabled()) {
        		LOG.debug("V10 BoxClientExV10 初期化完了: userId=" + userId);
        	}
            
            return exClient;
        } catch (BoxConfigurationException | IllegalArgumentException | IllegalStateException e) {
    		LOG.error("V10 BoxClientExV10 の初期化に失敗しました（ユーザー: " + userId + "）: " + e.getMessage(), e);
            throw new RuntimeException("V10 BoxClientExV10 の初期化に失敗しました（ユーザー: " + userId + "）: " + e.getMessage(), e);
        }
    }

    public static BoxClientExFactoryV10 getInstance() {
        return INSTANCE;
    }


    /**
     * A v10 client with no As-User header, authenticated through the given v4 client's connection.
     * A null connection is logged and rejected with IllegalStateException before any bridge is
     * built.
     */
    private static BoxClient createClientFromV4Internal(BoxClientEx v4ClientEx) throws BoxConfigurationException {
        if(LOG.isDebugEnabled()) {
        	LOG.debug("createClientFromV4Internal 開始");
        }
        
        com.box.sdk.BoxAPIConnection v4Connection = extractBoxAPIConnection(v4ClientEx);
        if (v4Connection == null) {
            LOG.error("V4 BoxAPIConnection が取得できません");
            throw new IllegalStateException("V4 BoxAPIConnection が取得できません");
        }
        
        if(LOG.isDebugEnabled()) {
        	LOG.debug("BoxAPIConnection 取得成功");
        }
        
        Authentication v10Auth = new V4AuthenticationBridge(v4Connection);
        
        BoxClient v10Client = new BoxClient(v10Auth).withCustomBaseUrls(baseUrlsOf(v4Connection));
        
        if(LOG.isDebugEnabled()) {
        	LOG.debug("V10 BoxClient 初期化完了");
        }
        
        return v10Client;
    }

    /**
     * The v10 client calls the same API and upload hosts as the v4 connection it is paired with.
     * The v4 URLs end in the API version ("/2.0/"), which the v10 SDK adds itself.
     */
    private static BaseUrls baseUrlsOf(com.box.sdk.BoxAPIConnection v4Connection) {
        // Only a trailing "/2.0/" is removed, so "host/2.0/" becomes "host". A URL ending in
        // "/2.0" without the final slash does not match and stays unchanged.
        return new BaseUrls.Builder()
            .baseUrl(v4Connection.getBaseURL().replaceFirst("/2\\.0/$", ""))
            .uploadUrl(v4Connection.getBaseUploadURL().replaceFirst("/2\\.0/$", ""))
            .build();
    }

    private static com.box.sdk.BoxAPIConnection extractBoxAPIConnection(BoxClientEx v4ClientEx) throws BoxConfigurationException {
        // Plain delegation to the v4 client, so createClientFromV4Internal has one place to obtain
        // the connection.
        return v4ClientEx.getBoxAPIConnection();
    }
}
