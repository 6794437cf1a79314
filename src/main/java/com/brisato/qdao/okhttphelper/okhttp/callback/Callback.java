/*
 * Defines the hooks that RequestCall drives for one request; subclasses such as StringCallback and
 * FileCallBack fix how the body is parsed.
 */
package com.brisato.qdao.okhttphelper.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * What a caller of RequestCall.execute supplies. parseNetworkResponse runs on OkHttp's worker
 * thread and gets only 2xx answers; its result goes to onResponse on the main thread. A failed
 * connection, a non-2xx answer (the exception's message is then the server's body, such as
 * {"errors":[{"code":..,"message":..}]}) or an exception thrown while parsing goes to onError
 * on the main thread. inProgress reports download progress (0..1) on the main thread.
 */
public abstract class Callback<T> {

    public void inProgress(float progress) {
    }

    /**
     * The body is closed once this returns, so everything needed from it must be read here.
     */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
