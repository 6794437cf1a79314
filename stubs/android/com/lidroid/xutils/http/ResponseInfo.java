// Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (not the library itself): the body and
// status code of a successful answer.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
