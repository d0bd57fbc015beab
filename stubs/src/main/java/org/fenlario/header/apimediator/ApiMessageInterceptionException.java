// Stand-in for the absent cloud management server: an interceptor's refusal; becomes the API event's error.
package org.fenlario.header.apimediator;

import org.fenlario.header.errorcode.ErrorCode;

public class ApiMessageInterceptionException extends RuntimeException {
    private final ErrorCode error;

    public ApiMessageInterceptionException(ErrorCode error) {
        super(String.valueOf(error));
        this.error = error;
    }

    public ErrorCode getError() {
        return error;
    }
}
