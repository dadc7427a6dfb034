/*
 * Exception for a failed helper operation that records the operation's name and the id of its
 * target, plus an optional HTTP status code, next to the BoxSDKException message and cause. The
 * constructors that take no status store 0, so getHttpStatusCode returns 0 when no status was
 * given, and toString puts all four values on one line.
 */
package org.example.box.ex.common.exception;

import jp.co.intra_mart.foundation.box.api.exception.BoxSDKException;

public class OperationHelperException extends BoxSDKException {
    
    private static final long serialVersionUID = 1L;
    
    private final String operationName;
    private final String targetId;
    private final int httpStatusCode;

    public OperationHelperException(String message, String operationName, String targetId) {
        super(message);
        this.operationName = operationName;
        this.targetId = targetId;
        this.httpStatusCode = 0;
    }

    public OperationHelperException(String message, String operationName, String targetId, int httpStatusCode, Throwable cause) {
        super(message);
        // The cause is attached with initCause after super(message), so getCause returns it even
        // though only the message goes to the superclass.
        initCause(cause);
        this.operationName = operationName;
        this.targetId = targetId;
        this.httpStatusCode = httpStatusCode;
    }

    public OperationHelperException(String message, String operationName, String targetId, Throwable cause) {
        super(message);
        initCause(cause);
        this.operationName = operationName;
        this.targetId = targetId;
        this.httpStatusCode = 0;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public String toString() {
        return String.format("OperationHelperException{operation='%s', targetId='%s', statusCode=%d, message='%s'}", 
            operationName, targetId, httpStatusCode, getMessage());
    }
}
