// Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest (not the library itself): only
// the method names HttpUtils.send takes (the app sends only DELETE through it).
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        DELETE
    }
}
