/*
 * Box API のスタンドイン。Box のクラウド API の代わりに 127.0.0.1 で動く HTTPS サーバで、プラグインが
 * 2 つの SDK から呼ぶ API だけを、メモリ上の状態から計算して答える。
 */
package org.example.stub.boxapi;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Box API のスタンドインのサーバ。
 *
 * <p>API は {@code <base>/2.0/...}、アップロードは {@code <base>/api/2.0/...} で受けます。両 SDK は TLS しか
 * 使わないため HTTPS で受けます。証明書（127.0.0.1、自己署名）はクライアント側で stubs/box-api/truststore.p12
 * （パスワード changeit）を javax.net.ssl.trustStore に指定して信頼させます。</p>
 */
public final class BoxApiServer {

    /** このサーバが受け付けるアクセストークン */
    public static final String ACCESS_TOKEN = "stub-access-token";

    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();

    private final HttpServer http;

    private final Store store = new Store();

    private final List<Route> routes = new ArrayList<>();

    private BoxApiServer(HttpServer http) {
        this.http = http;
        FolderFileRoutes.register(this, store);
        MetadataSearchCollaborationRoutes.register(this, store);
    }

    /**
     * 127.0.0.1 の指定ポート（0 なら空きポート）でサーバを起動します。
     *
     * @param port ポート
     * @return 起動したサーバ
     * @throws IOException ポートを開けない場合
     */
    public static BoxApiServer start(int port) throws IOException {
        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try (InputStream in = BoxApiServer.class.getResourceAsStream("/box-api-stub.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEY_STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            http.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        BoxApiServer server = new BoxApiServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BoxApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("box.baseUrl=" + server.getApiBaseUrl());
        System.out.println("box.baseUploadUrl=" + server.getUploadBaseUrl());
        System.out.println("box.accessToken=" + ACCESS_TOKEN);
    }

    /** @return API のベース URL（v4 SDK の setBaseURL に渡す形） */
    public String getApiBaseUrl() {
        return "https://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** @return アップロードのベース URL（v4 SDK の setBaseUploadURL に渡す形） */
    public String getUploadBaseUrl() {
        return getApiBaseUrl() + "api/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * 経路を登録します。
     *
     * @param method HTTP メソッド
     * @param path {@code /2.0} より後のパスの正規表現（例: {@code /folders/([^/]+)}）
     * @param handler 処理
     */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (ApiError e) {
            response = Response.json(e.status, e.toJson());
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = Response.json(400, new ApiError(400, "bad_request", String.valueOf(e)).toJson());
        }
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
        if (response.body == null) {
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.getResponseHeaders().add("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    private Response dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        boolean upload = path.startsWith("/api/2.0/");
        if (!upload && !path.startsWith("/2.0/")) {
            throw new ApiError(404, "not_found", "Not Found");
        }
        // Both prefixes lead to the same route table, so uploads are also answered under /2.0 and
        // API calls under /api/2.0, whereas Box serves uploads from a separate upload host.
        path = path.substring(upload ? "/api/2.0".length() : "/2.0".length());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only this one fixed token is accepted, with no expiry or refresh, whereas Box accepts
        // any valid access token it has issued.
        if (!("Bearer " + ACCESS_TOKEN).equals(authorization)) {
            throw new ApiError(401, "unauthorized", "Unauthorized");
        }
        Request request = new Request(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()),
                exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes(),
                getApiBaseUrl(), store.actingUser(exchange.getRequestHeaders().getFirst("As-User")), exchange.getRequestHeaders());
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (matcher.matches()) {
                pathKnown = true;
                if (route.method.equals(request.method)) {
                    synchronized (store) {
                        return route.handler.handle(request, matcher);
                    }
                }
            }
        }
        if (pathKnown) {
            throw new ApiError(405, "method_not_allowed", "Method Not Allowed");
        }
        throw new ApiError(404, "not_found", "Not Found");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** 1 つの経路の処理 */
    interface Handler {
        Response handle(Request request, Matcher path);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** 受けた要求 */
    static final class Request {
        final String method;
        /** {@code /2.0} より後のパス */
        final String path;
        final Map<String, String> query;
        final String contentType;
        final byte[] body;
        /** このサーバの API のベース URL（末尾 /） */
        final String baseUrl;
        /** As-User で指定された、または トークン本人のユーザ */
        final JsonObject user;
        /** 要求ヘッダ（分割アップロードの Content-Range と Digest など） */
        final Headers headers;

        Request(String method, String path, Map<String, String> query, String contentType, byte[] body,
                String baseUrl, JsonObject user, Headers headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
            this.baseUrl = baseUrl;
            this.user = user;
            this.headers = headers;
        }

        /** @return JSON の本文（本文が無ければ空のオブジェクト） */
        JsonObject json() {
            return body.length == 0 ? new JsonObject() : Json.parse(new String(body, StandardCharsets.UTF_8)).asObject();
        }
    }

    /** 返す応答 */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, JsonValue json) {
            return new Response(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Response empty(int status) {
            return new Response(status, null, null);
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Box と同じ形のエラー応答になる例外 */
    static final class ApiError extends RuntimeException {

        private static final long serialVersionUID = 1L;

        final int status;

        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        /** 要求 ID は英字だけにする（v10 の ErrorHandler はメッセージ中の数字からステータスを読む） */
        JsonObject toJson() {
            return new JsonObject().add("type", "error").add("status", status).add("code", code)
                    .add("message", getMessage()).add("request_id", UUID.randomUUID().toString().replaceAll("[0-9-]", ""));
        }
    }
}
