/* Stand-in for xUtils 2's HTTP (com.lidroid.xutils), which no registry serves: a failed request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    /** the HTTP status, or 0 when no reply came */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
