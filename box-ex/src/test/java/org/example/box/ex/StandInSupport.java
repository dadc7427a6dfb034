package org.example.box.ex;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.example.box.ex.common.exception.OperationHelperException;
import org.example.box.ex.v4.logic.file.UploadFileTask;
import org.example.box.ex.v4.logic.folder.CreateFolderTask;
import org.example.stub.boxapi.BoxApiServer;
import org.example.stub.host.HostRunner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.function.Executable;

/**
 * Base of the tests that run elements and jobs through the host's runner against a Box API
 * stand-in started on a free loopback port, with fresh state for each test class.
 */
public abstract class StandInSupport {

    /** Box user IDs that the stand-in starts with. */
    protected static final String ADMIN = "11111";
    protected static final String TARO = "22222";

    private static BoxApiServer server;

    @BeforeAll
    static void startBox() throws IOException {
        System.setProperty("javax.net.ssl.trustStore", "../stubs/box-api/truststore.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // Each element run opens its own connections. Past the JDK server's 200 idle ones it closes
        // a fresh connection, and the v10 SDK then resends a part upload with its stream used up.
        System.setProperty("sun.net.httpserver.maxIdleConnections", "1000");
        server = BoxApiServer.start(0);
        System.setProperty("box.accessToken", BoxApiServer.ACCESS_TOKEN);
        System.setProperty("box.baseUrl", server.getApiBaseUrl());
        System.setProperty("box.baseUploadUrl", server.getUploadBaseUrl());
    }

    @AfterAll
    static void stopBox() {
        server.stop();
    }

    /** Runs an element or a job as the host's runner does, with the runner's own arguments. */
    @SuppressWarnings("unchecked")
    protected static <T> T run(String... args) throws Exception {
        return (T) HostRunner.run(args);
    }

    /** Runs a failing element and returns the HTTP status its error carries. */
    protected static int status(Executable element) {
        Throwable t = assertThrows(Exception.class, element);
        while (!(t instanceof OperationHelperException)) {
            t = t.getCause();
        }
        return ((OperationHelperException) t).getHttpStatusCode();
    }

    /** Creates a folder through the v4 element and returns its ID. */
    protected static String createFolder(String parentId, String name) throws Exception {
        CreateFolderTask.Result result = run("element", "im_boxV4ExCreateFolder", "parentFolderId=" + parentId, "folderName=" + name);
        return result.getFolderId();
    }

    /** Uploads a small file through the v4 element and returns its ID. */
    protected static String uploadFile(String folderId, String name) throws Exception {
        Path content = Files.writeString(Files.createTempFile("item", ".txt"), "content of " + name);
        try {
            UploadFileTask.Result result = run("element", "im_boxV4ExUploadFile", "folderId=" + folderId, "fileName=" + name,
                    "fileContent=" + content);
            return result.getFileId();
        } finally {
            Files.delete(content);
        }
    }
}
