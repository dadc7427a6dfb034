/*
 * Turns a failed Box call from either SDK into an OperationHelperException whose message and
 * status depend on the HTTP code, and returns it for the caller to throw. handle reads the status
 * the v4 exception reports. handleV10 first derives a status from the error's message text through
 * extractResponseCode and containsCode. Both then pick a factory method through a switch of the
 * same shape. The instance holds no fields, so one handler can serve any number of calls.
 */
package org.example.box.ex.common.exception;

import com.box.sdk.BoxAPIException;

import java.util.regex.Pattern;

import org.example.box.v10.sdkgen.box.errors.BoxSDKError;

/**
 * Maps Box API failures from the v4 SDK (BoxAPIException) and the generated v10 SDK (BoxSDKError)
 * to one OperationHelperException type carrying operation name, target ID and an HTTP status. Both
 * paths build the same message for the same status.
 */
public class ErrorHandler {

    /**
     * Uses the status code the exception itself reports. A null exception yields status 0, no
     * cause and an "Unknown error" message.
     */
    public OperationHelperException handle(String operationName, String targetId, BoxAPIException originalException) {
        // A missing exception still yields an object rather than a throw, so callers can always
        // throw the returned value.
        if (originalException == null) {
            return new OperationHelperException(
                String.format("Unknown error in %s for: %s", operationName, targetId),
                operationName,
                targetId,
                0,
                null
            );
        }

        // The reported code goes straight into the switch. For example, 502 reaches the
        // service-unavailable branch and the message reads "(HTTP 502)".
        int responseCode = originalException.getResponseCode();
        
        OperationHelperException result;
        // 500, 502 and 503 share one message but keep their own code. Any other status, including
        // 0, falls to the generic message, which prints the code.
        switch (responseCode) {
            case 400:
                result = createBadRequestException(operationName, targetId, originalException);
                break;
            case 403:
                result = createForbiddenException(operationName, targetId, originalException);
                break;
            case 404:
                result = createNotFoundException(operationName, targetId, originalException);
                break;
            case 409:
                result = createConflictException(operationName, targetId, originalException);
                break;
            case 500:
            case 502:
            case 503:
                result = createServiceUnavailableException(responseCode, operationName, targetId, originalException);
                break;
            default:
                result = createGenericException(operationName, targetId, responseCode, originalException);
                break;
        }
        
        // The original exception is kept as the cause in every branch, so the SDK's own stack
        // trace and details stay reachable.
        return result;
    }
    
    private OperationHelperException createBadRequestException(String operationName, String targetId, BoxAPIException originalException) {
        String message = String.format("Invalid parameters for: %s", targetId);
        // The literal 400 equals the switched code, so the stored status matches what the SDK
        // reported.
        return new OperationHelperException(message, operationName, targetId, 400, originalException);
    }
    
    private OperationHelperException createConflictException(String operationName, String targetId, BoxAPIException originalException) {
        // The target ID is the only variable part, so two conflicts on the same ID give identical
        // messages whatever the operation.
        String message = String.format("File already exists: %s (Use version update to create new version)", targetId);
        return new OperationHelperException(message, operationName, targetId, 409, originalException);
    }
    
    private OperationHelperException createForbiddenException(String operationName, String targetId, BoxAPIException originalException) {
        String message;
        // A case-sensitive substring test on the SDK message picks a storage-quota message or a
        // permission message. Both keep status 403.
        if (originalException.getMessage() != null && originalException.getMessage().contains("storage")) {
            // Because the test is case-sensitive, an SDK message containing only "Storage" with a
            // capital S falls to the permission message.
            message = String.format("Insufficient storage space for: %s", targetId);
        } else {
            message = String.format("Permission denied for: %s", targetId);
        }
        return new OperationHelperException(message, operationName, targetId, 403, originalException);
    }
    
    private OperationHelperException createGenericException(String operationName, String targetId, int responseCode, BoxAPIException originalException) {
        // For example, operation "upload", target "123" and status 401 give "Failed in upload for:
        // 123 (HTTP 401)".
        String message = String.format("Failed in %s for: %s (HTTP %d)", operationName, targetId, responseCode);
        return new OperationHelperException(message, operationName, targetId, responseCode, originalException);
    }
    
    private OperationHelperException createNotFoundException(String operationName, String targetId, BoxAPIException originalException) {
        String message = String.format("Resource not found: %s", targetId);
        return new OperationHelperException(message, operationName, targetId, 404, originalException);
    }
    
    private OperationHelperException createServiceUnavailableException(int responseCode, String operationName, String targetId, BoxAPIException originalException) {
        // The code passed in is printed, so 500, 502 and 503 stay distinguishable in the text.
        String message = String.format("Box service temporarily unavailable (HTTP %d) for: %s", responseCode, targetId);
        return new OperationHelperException(message, operationName, targetId, responseCode, originalException);
    }


    public OperationHelperException handleV10(String operationName, String targetId, BoxSDKError originalException) {
        // Same null contract as handle: status 0, no cause and the "Unknown error" message.
        if (originalException == null) {
            return new OperationHelperException(
                String.format("Unknown error in %s for: %s", operationName, targetId),
                operationName,
                targetId,
                0,
                null
            );
        }

        // The status is inferred from the message text. For example, a message containing "503"
        // becomes 500, so the resulting message reads "(HTTP 500)".
        int responseCode = extractResponseCode(originalException);
        
        OperationHelperException result;
        switch (responseCode) {
            case 400:
                result = createBadRequestExceptionFromV10(operationName, targetId, originalException);
                break;
            case 403:
                result = createForbiddenExceptionFromV10(operationName, targetId, originalException);
                break;
            case 404:
                result = createNotFoundExceptionFromV10(operationName, targetId, originalException);
                break;
            case 409:
                result = createConflictExceptionFromV10(operationName, targetId, originalException);
                break;
            case 500:
            case 502:
            case 503:
                result = createServiceUnavailableExceptionFromV10(responseCode, operationName, targetId, originalException);
                break;
            default:
                result = createGenericExceptionFromV10(operationName, targetId, responseCode, originalException);
                break;
        }
        return result;
    }
    
    private OperationHelperException createBadRequestExceptionFromV10(String operationName, String targetId, BoxSDKError originalException) {
        String message = String.format("Invalid parameters for: %s", targetId);
        return new OperationHelperException(message, operationName, targetId, 400, originalException);
    }
    
    private OperationHelperException createConflictExceptionFromV10(String operationName, String targetId, BoxSDKError originalException) {
        String message = String.format("File already exists: %s (Use version update to create new version)", targetId);
        return new OperationHelperException(message, operationName, targetId, 409, originalException);
    }
    
    private OperationHelperException createForbiddenExceptionFromV10(String operationName, String targetId, BoxSDKError originalException) {
        String message;
        // This runs for any 403, including one inferred only from the word "forbidden", so such a
        // message is checked for "storage" as well.
        if (originalException.getMessage() != null && originalException.getMessage().contains("storage")) {
            message = String.format("Insufficient storage space for: %s", targetId);
        } else {
            message = String.format("Permission denied for: %s", targetId);
        }
        return new OperationHelperException(message, operationName, targetId, 403, originalException);
    }
    
    private OperationHelperException createGenericExceptionFromV10(String operationName, String targetId, int responseCode, BoxSDKError originalException) {
        // The numbers match the v4 path, but the stored status is the inferred one, not a code the
        // SDK reported.
        String message = String.format("Failed in %s for: %s (HTTP %d)", operationName, targetId, responseCode);
        return new OperationHelperException(message, operationName, targetId, responseCode, originalException);
    }
    
    private OperationHelperException createNotFoundExceptionFromV10(String operationName, String targetId, BoxSDKError originalException) {
        String message = String.format("Resource not found: %s", targetId);
        return new OperationHelperException(message, operationName, targetId, 404, originalException);
    }
    
    private OperationHelperException createServiceUnavailableExceptionFromV10(int responseCode, String operationName, String targetId, BoxSDKError originalException) {
        // Because of the 5xx collapse in extractResponseCode, this message always prints 500
        // whatever digits the error held.
        String message = String.format("Box service temporarily unavailable (HTTP %d) for: %s", responseCode, targetId);
        return new OperationHelperException(message, operationName, targetId, responseCode, originalException);
    }
    
    // Infers an HTTP status from the error message text; all 5xx codes collapse to 500.
    private int extractResponseCode(BoxSDKError error) {
        // Only the message text is consulted, so two errors with the same text always map to the
        // same status.
        String message = error.getMessage();
        if (message == null) {
            return 0;
        }
        
        // Order sets precedence: a message containing both "409" and "404" maps to 409. Digits
        // match only as standalone numbers, and phrase checks ignore case.
        if (containsCode(message, "409") || message.toLowerCase().contains("conflict")) {
            return 409;
        } else if (containsCode(message, "404") || message.toLowerCase().contains("not found")) {
            return 404;
        } else if (containsCode(message, "403") || message.toLowerCase().contains("forbidden")) {
            return 403;
        } else if (containsCode(message, "400") || message.toLowerCase().contains("bad request")) {
            return 400;
        } else if (containsCode(message, "500") || containsCode(message, "502") || containsCode(message, "503")) {
            return 500;
        }
        
        // Both no match and a null message give 0, which handleV10 reports through the generic
        // message as "(HTTP 0)".
        return 0;
    }

    /** @return whether the message holds the code as a standalone number, not inside a longer one */
    public static boolean containsCode(String message, String code) {
        // The pattern is compiled on every call, and the code is inserted into the regex
        // unescaped, so it is meant for plain digit strings. With word boundaries, "error 404:"
        // matches, while "14045" and "code404" do not, because letters and digits are both word
        // characters.
        return Pattern.compile("\\b" + code + "\\b").matcher(message).find();
    }
}
