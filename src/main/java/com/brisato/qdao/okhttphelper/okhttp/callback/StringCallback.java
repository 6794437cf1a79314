/*
 * Reads the whole body into one String on the worker thread and hands it to onResponse.
 */
package com.brisato.qdao.okhttphelper.okhttp.callback;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Callback whose result is the response body as text.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
