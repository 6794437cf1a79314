/*
 * Collects the same url, tag, headers and params as GetBuilder, plus a text body. It then reuses
 * GetBuilder.newRequestBuilder and turns the request into a POST of that text, typed as UTF-8
 * JSON, inside a RequestCall.
 */
package com.brisato.qdao.okhttphelper.okhttp.builder;

import com.brisato.qdao.okhttphelper.okhttp.request.RequestCall;
import com.brisato.qdao.okhttphelper.okhttp.utils.Exceptions;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a POST whose body is the given text, sent as JSON (the callers pass Gson output).
 * Params go into the query string, headers onto the request.
 */
public class PostStringBuilder extends OkHttpRequestBuilder {

    /**
     * The charset in the media type makes RequestBody.create encode the text as UTF-8.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private String content;

    /**
     * Required before build; an empty string is accepted and gives an empty body.
     */
    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    /**
     * Each setter is overridden only to return PostStringBuilder, so content() can still be
     * chained after it.
     */
    @Override
    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostStringBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostStringBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostStringBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostStringBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public PostStringBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        if (content == null) {
            Exceptions.illegalArgument("the content can not be null !");
        }
        return new RequestCall(GetBuilder.newRequestBuilder(url, tag, headers, params)
                .post(RequestBody.create(MEDIA_TYPE_JSON, content)).build());
    }
}
