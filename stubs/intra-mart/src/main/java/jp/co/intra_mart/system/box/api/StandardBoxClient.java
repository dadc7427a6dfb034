/*
 * intra-mart Accel Platform の代替（スタンドイン）。本物のホストが無い環境でプラグインを動かすため、
 * プラグインが呼ぶメンバーだけを持つ。
 */
package jp.co.intra_mart.system.box.api;

import com.box.sdk.BoxAPIConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import jp.co.intra_mart.foundation.box.api.BoxClient;
import jp.co.intra_mart.foundation.box.api.exception.BoxConfigurationException;

/**
 * 標準の Box 連携クライアント。
 *
 * <p>Box 接続設定はシステムプロパティ、無ければ作業ディレクトリの box.properties から読みます。</p>
 * <ul>
 *   <li>box.accessToken - アクセストークン（必須）</li>
 *   <li>box.baseUrl - API のベース URL（例: https://127.0.0.1:8443/）</li>
 *   <li>box.baseUploadUrl - アップロードのベース URL（例: https://127.0.0.1:8443/api/）</li>
 * </ul>
 */
public class StandardBoxClient implements BoxClient, Serializable {

    private static final long serialVersionUID = 1L;

    /** 設定ファイル名 */
    public static final String SETTINGS_FILE = "box.properties";

    private String userId;

    private transient BoxAPIConnection api;

    public StandardBoxClient() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Box 接続設定から接続を一度だけ作って返します。
     *
     * @return BoxAPIConnection
     * @throws BoxConfigurationException アクセストークンが設定されていない場合
     */
    public BoxAPIConnection getAPI() throws BoxConfigurationException {
        if (api == null) {
            Properties settings = loadSettings();
            String token = settings.getProperty("box.accessToken");
            if (token == null || token.isEmpty()) {
                throw new BoxConfigurationException("Box 接続設定 box.accessToken がありません。");
            }
            BoxAPIConnection connection = new BoxAPIConnection(token);
            String baseUrl = settings.getProperty("box.baseUrl");
            if (baseUrl != null) {
                connection.setBaseURL(baseUrl);
            }
            String baseUploadUrl = settings.getProperty("box.baseUploadUrl");
            if (baseUploadUrl != null) {
                connection.setBaseUploadURL(baseUploadUrl);
            }
            api = connection;
        }
        return api;
    }

    @Override
    public BoxClient asUser(String userId) throws BoxConfigurationException {
        getAPI().asUser(userId);
        return this;
    }

    private static Properties loadSettings() throws BoxConfigurationException {
        Properties settings = new Properties();
        Path file = Paths.get(SETTINGS_FILE);
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                settings.load(in);
            } catch (IOException e) {
                throw new BoxConfigurationException(SETTINGS_FILE + " を読めません: " + e.getMessage());
            }
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("box.")) {
                settings.setProperty(name, System.getProperty(name));
            }
        }
        return settings;
    }
}
