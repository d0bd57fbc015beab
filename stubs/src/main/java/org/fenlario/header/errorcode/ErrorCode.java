// Stand-in for the absent cloud management server: an error with a code, details and an optional cause.
package org.fenlario.header.errorcode;

public class ErrorCode {
    private String code;
    private String details;
    private ErrorCode cause;

    public ErrorCode() {
    }

    public ErrorCode(String code, String details) {
        this.code = code;
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public ErrorCode getCause() {
        return cause;
    }

    public void setCause(ErrorCode cause) {
        this.cause = cause;
    }

    public boolean isError(SysErrors error) {
        return error.toString().equals(code);
    }

    @Override
    public String toString() {
        return cause == null ? String.format("[code: %s, details: %s]", code, details)
                : String.format("[code: %s, details: %s, cause: %s]", code, details, cause);
    }
}
