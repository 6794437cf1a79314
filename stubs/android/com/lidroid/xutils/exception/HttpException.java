// Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (not the library itself): why a
// request failed, an error status code (0 for an I/O error) or the underlying cause.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * No getter here, unlike xUtils' getExceptionCode.
     */
    private int mExceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        mExceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
