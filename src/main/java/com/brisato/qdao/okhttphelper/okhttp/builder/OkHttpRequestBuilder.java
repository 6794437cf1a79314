/*
 * Abstract fluent builder that collects a url, a tag, headers and params in protected fields for
 * subclasses. Each setter returns the builder so calls can be chained. build is the last call and
 * turns the collected values into a RequestCall.
 */
package com.brisato.qdao.okhttphelper.okhttp.builder;

import com.brisato.qdao.okhttphelper.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract OkHttpRequestBuilder addParams(String key, String val);

    public abstract RequestCall build();
}
