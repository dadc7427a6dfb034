/*
 * Box API のスタンドイン。
 */
package org.example.stub.boxapi;

final class FolderFileRoutes {

    private FolderFileRoutes() {
    }

    static void register(BoxApiServer server, Store store) {
    }
}
