/*
 * Checks how ErrorHandler turns a v4 BoxAPIException or a v10 BoxSDKError into an
 * OperationHelperException carrying an HTTP status and a fixed message built from the operation
 * name and target ID. For v4 the status comes from the exception's own code. For v10 it is read
 * from the message text, and a null cause gives 0.
 */
package org.example.box.ex.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.box.sdk.BoxAPIException;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;
import org.junit.jupiter.api.Test;

class ErrorHandlerTest {

    private final ErrorHandler handler = new ErrorHandler();

    /**
     * Every v4 case also checks that the original exception stays the cause and that op and 42 are
     * carried through.
     */
    private OperationHelperException v4(int status, String message) {
        BoxAPIException cause = new BoxAPIException(message, status, null);
        OperationHelperException e = handler.handle("op", "42", cause);
        assertSame(cause, e.getCause());
        assertEquals("op", e.getOperationName());
        assertEquals("42", e.getTargetId());
        return e;
    }

    /**
     * The v10 error is built from a message alone, so the handler has only that text to go on.
     */
    private OperationHelperException v10(String message) {
        return handler.handleV10("op", "42", new BoxSDKError(message));
    }

    private static void assertMapped(int status, String message, OperationHelperException e) {
        assertEquals(status, e.getHttpStatusCode());
        assertEquals(message, e.getMessage());
    }

    @Test
    void v4StatusesMapToTheirMessages() {
        assertMapped(400, "Invalid parameters for: 42", v4(400, "bad"));
        assertMapped(403, "Permission denied for: 42", v4(403, "denied"));
        // Same 403 as above, but the word storage in the text picks the storage message over
        // permission denied.
        assertMapped(403, "Insufficient storage space for: 42", v4(403, "no storage left"));
        assertMapped(404, "Resource not found: 42", v4(404, "gone"));
        assertMapped(409, "File already exists: 42 (Use version update to create new version)", v4(409, "conflict"));
        assertMapped(503, "Box service temporarily unavailable (HTTP 503) for: 42", v4(503, "down"));
        // 429 has no message of its own and falls back to the general form naming the operation
        // and code.
        assertMapped(429, "Failed in op for: 42 (HTTP 429)", v4(429, "slow down"));
    }

    @Test
    void v10StatusIsReadFromTheMessage() {
        assertMapped(400, "Invalid parameters for: 42", v10("Status 400; Request ID: abc"));
        // With no number in the text, words such as Forbidden still yield a status.
        assertMapped(403, "Permission denied for: 42", v10("Forbidden"));
        assertMapped(403, "Insufficient storage space for: 42", v10("Status 403: storage limit"));
        assertMapped(404, "Resource not found: 42", v10("Item Not Found"));
        // digits within a longer number are no status
        assertMapped(404, "Resource not found: 42", v10("Status 404; Request ID: 14090"));
        // 409 is looked for first, so a message naming both statuses maps to 409.
        assertMapped(409, "File already exists: 42 (Use version update to create new version)", v10("Status 409 after 404"));
        // A server error named in the text as 503 is expected back as status 500, with 500 in the
        // message.
        assertMapped(500, "Box service temporarily unavailable (HTTP 500) for: 42", v10("Status 503; Request ID: abc"));
        // Text with no recognised status gives 0 and the general message.
        assertMapped(0, "Failed in op for: 42 (HTTP 0)", v10("connection reset"));
    }

    @Test
    void noExceptionGivesStatusZero() {
        OperationHelperException e = handler.handle("op", "42", null);
        assertMapped(0, "Unknown error in op for: 42", e);
        assertNull(e.getCause());
        assertMapped(0, "Unknown error in op for: 42", handler.handleV10("op", "42", null));
    }
}
