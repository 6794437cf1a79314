/*
 * Collects url, tag, headers and query params in the fields inherited from OkHttpRequestBuilder.
 * On build it turns them into an OkHttp GET wrapped in a RequestCall. newRequestBuilder is shared
 * with PostStringBuilder, which adds its body to the same builder.
 */
package com.brisato.qdao.okhttphelper.okhttp.builder;

import com.brisato.qdao.okhttphelper.okhttp.request.RequestCall;
import com.brisato.qdao.okhttphelper.okhttp.utils.Exceptions;
import com.squareup.okhttp.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a GET request: params go into the query string, headers onto the request.
 */
public class GetBuilder extends OkHttpRequestBuilder {

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Keeps the caller's map itself, so a later addParams writes into that map.
     */
    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (headers == null) {
            // Insertion order is kept, so headers and query parameters go out in the order they
            // were added.
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(newRequestBuilder(url, tag, headers, params).get().build());
    }

    /**
     * The request builder shared by GetBuilder and PostStringBuilder: url with params appended to
     * its query, tag and headers set.
     */
    static Request.Builder newRequestBuilder(String url, Object tag, Map<String, String> headers,
                                             Map<String, String> params) {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        StringBuilder sb = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            sb.append(url.contains("?") ? '&' : '?');
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                first = false;
            }
        }
        Request.Builder builder = new Request.Builder().url(sb.toString());
        if (tag != null) {
            // OkHttp's tag, which identifies the call when calls are cancelled by tag.
            builder.tag(tag);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private static String encode(String s) {
        try {
            // URL form encoding: spaces become +, and other characters become the %XX form of
            // their UTF-8 bytes. Java always supports UTF-8, so the catch is not reached in
            // practice.
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
