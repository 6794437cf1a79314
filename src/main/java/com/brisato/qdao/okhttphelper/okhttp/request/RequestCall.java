/*
 * Wraps one built OkHttp Request and runs it asynchronously. execute takes the shared client from
 * OkHttpUtils and enqueues the call. On OkHttp's worker thread it either parses a 2xx body with
 * the callback or turns the failure into an exception. Every outcome reaches the callback as a
 * Runnable posted to the main-thread handler, so onResponse and onError never run on the worker
 * thread.
 */
package com.brisato.qdao.okhttphelper.okhttp.request;

import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.Callback;
import com.brisato.qdao.util.LogUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A built request, ready to run. execute sends it on OkHttp's worker threads with the shared
 * client (or a copy of it with its own connect timeout) and reports to the Callback as that
 * class describes.
 */
public class RequestCall {

    private final Request request;
    /**
     * 0 by default, which keeps the shared client's own timeout.
     */
    private long connTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Connect timeout in milliseconds for this request only. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        OkHttpClient client = utils.getOkHttpClient();
        if (connTimeOut > 0) {
            // A clone, so the changed timeout applies to this call only and the shared client
            // stays untouched; e.g. connTimeOut(5000) gives a 5 s connect timeout.
            client = client.clone();
            client.setConnectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        if (utils.getDebugTag() != null) {
            LogUtil.d(utils.getDebugTag(), request.method() + " " + request.urlString());
        }
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                sendFailure(callback, e);
            }

            @Override
            public void onResponse(Response response) {
                if (utils.getDebugTag() != null) {
                    LogUtil.d(utils.getDebugTag(), response.code() + " " + request.urlString());
                }
                try {
                    if (!response.isSuccessful()) {
                        // The body, e.g. {"errors":[{"code":..,"message":..}]}, becomes the
                        // message that onError reads.
                        sendFailure(callback, new IOException(response.body().string()));
                        return;
                    }
                    // Runs here on the worker thread, so parsing or file writing stays off the
                    // main thread; any exception it throws is caught below and goes to onError.
                    final T result = callback.parseNetworkResponse(response);
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // result is captured by the Runnable, which runs after the finally
                            // below has closed the body.
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(callback, e);
                } finally {
                    try {
                        // Closes the body on every path, including the early return for a non-2xx
                        // answer and a parse failure.
                        response.body().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private <T> void sendFailure(final Callback<T> callback, Exception failure) {
        // onError reads the message; an exception without one hands on its own name instead.
        final Exception e = failure.getMessage() == null ? new IOException(failure.toString(), failure) : failure;
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
