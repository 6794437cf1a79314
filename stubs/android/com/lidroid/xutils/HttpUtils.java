// Stand-in for xUtils' com.lidroid.xutils.HttpUtils (not the library itself): sends one request
// through OkHttp 2.7.5 and reports the answer to the callback on the UI thread. A status below 300
// goes to onSuccess with the body as result, any other status or an I/O error to onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class HttpUtils {
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Sends the request; params may be null (no caller sends any). */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<T> callBack) {
        // No body is sent and params are never read, and nothing is returned, where xUtils returns
        // an HttpHandler that can cancel the request.
        Request request = new Request.Builder().url(url).method(method.name(), null).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code < 300) {
                            callBack.onSuccess(new ResponseInfo<T>((T) body, code));
                        } else {
                            callBack.onFailure(new HttpException(code, body), body);
                        }
                    }
                });
            }
        });
    }
}
