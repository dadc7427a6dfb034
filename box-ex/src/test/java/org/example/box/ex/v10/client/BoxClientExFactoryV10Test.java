/*
 * Checks that BoxClientExFactoryV10 rejects a null client, an empty user argument, and a null or
 * empty argument to its static createClientFromV4 and createClientExFromV4, each time with
 * IllegalArgumentException.
 */
package org.example.box.ex.v10.client;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.example.box.v10.sdkgen.box.developertokenauth.BoxDeveloperTokenAuth;
import org.example.box.v10.sdkgen.client.BoxClient;
import org.junit.jupiter.api.Test;

class BoxClientExFactoryV10Test {

    @Test
    @SuppressWarnings("deprecation")
    void refusesMissingClientOrUser() {
        BoxClientExFactoryV10 factory = BoxClientExFactoryV10.getInstance();
        // A real client is needed so that the empty-user case fails on the user argument rather
        // than on the client.
        BoxClient client = new BoxClient(new BoxDeveloperTokenAuth("token"));
        assertThrows(IllegalArgumentException.class, () -> factory.create(null));
        assertThrows(IllegalArgumentException.class, () -> factory.asUser(null, "22222"));
        assertThrows(IllegalArgumentException.class, () -> factory.asUser(client, ""));
        assertThrows(IllegalArgumentException.class, () -> BoxClientExFactoryV10.createClientFromV4(null));
        assertThrows(IllegalArgumentException.class, () -> BoxClientExFactoryV10.createClientExFromV4(""));
    }
}
