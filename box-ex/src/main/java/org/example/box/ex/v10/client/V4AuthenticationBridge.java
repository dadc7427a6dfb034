/*
 * Lets a v10 BoxClient authenticate with a v4 BoxAPIConnection. The token and the Authorization
 * header are read from that connection with getAccessToken on each call, so they reflect whatever
 * token it holds at that moment. The NetworkSession argument is never used, and the no-argument
 * overloads pass null. Refresh and downscope make no calls of their own and return the current
 * token, while revoke goes to the v4 connection.
 */
package org.example.box.ex.v10.client;

import com.box.sdk.BoxAPIConnection;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.example.box.v10.sdkgen.networking.auth.Authentication;
import org.example.box.v10.sdkgen.networking.network.NetworkSession;
import org.example.box.v10.sdkgen.schemas.accesstoken.AccessToken;

public class V4AuthenticationBridge implements Authentication {
    
    private static final Log LOG = LogFactory.getLog(V4AuthenticationBridge.class);
    
    private final BoxAPIConnection v4Connection;

    public V4AuthenticationBridge(BoxAPIConnection v4Connection) {
        // Rejected here so that later token reads never meet a null connection.
        if (v4Connection == null) {
            throw new IllegalArgumentException("BoxAPIConnection は null であってはいけません");
        }
        this.v4Connection = v4Connection;
    }

    /**
     * scopes, resource and sharedLink are ignored, so the result carries the connection's full,
     * unrestricted token.
     */
    public AccessToken downscopeToken(final List<String> scopes, final String resource, final String sharedLink, final NetworkSession networkSession) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("downscopeToken called - V4ブリッジでは通常のトークンを返します");
        }
        return this.retrieveToken(networkSession);
    }

    public BoxAPIConnection getV4Connection() {
        return v4Connection;
    }

    public AccessToken refreshToken() {
        return refreshToken(null);
    }

    /**
     * No refresh request is made here. The result is simply the token the v4 connection currently
     * holds.
     */
    public AccessToken refreshToken(final NetworkSession networkSession) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("refreshToken called - V4の自動リフレッシュメカニズムに委譲");
        }
        return this.retrieveToken(networkSession);
    }

    public String retrieveAuthorizationHeader() {
        return this.retrieveAuthorizationHeader(null);
    }

    public String retrieveAuthorizationHeader(final NetworkSession networkSession) {
        String accessToken = v4Connection.getAccessToken();
        
        if (LOG.isTraceEnabled()) {
            LOG.trace("認可ヘッダー取得: トークン長=" + (accessToken != null ? accessToken.length() : "null"));
        }
        
        // For example, a stored token "abc" gives the header "Bearer abc".
        return "Bearer " + accessToken;
    }

    public AccessToken retrieveToken() {
        return retrieveToken(null);
    }

    public AccessToken retrieveToken(final NetworkSession networkSession) {
        String accessToken = v4Connection.getAccessToken();
        
        if (LOG.isTraceEnabled()) {
            LOG.trace("アクセストークン取得: " + (accessToken != null ? "トークン有効" : "トークン無効"));
        }
        
        // Only the access token field is set on the builder. No expiry or other token details are
        // taken from the v4 connection.
        AccessToken token = new AccessToken.Builder().accessToken(accessToken).build();
        
        return token;
    }

    public void revokeToken() {
        revokeToken(null);
    }

    public void revokeToken(final NetworkSession networkSession) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("トークンを無効化します");
        }
        
        // The revocation acts on the shared v4 connection, so v4 calls that use the same
        // connection also lose this token.
        v4Connection.revokeToken();
        
        if (LOG.isInfoEnabled()) {
            LOG.info("トークンの無効化が完了しました");
        }
    }
}
