/*
 * Box API のスタンドイン。
 */
package org.example.stub.boxapi;

final class MetadataSearchCollaborationRoutes {

    private MetadataSearchCollaborationRoutes() {
    }

    static void register(BoxApiServer server, Store store) {
    }
}
