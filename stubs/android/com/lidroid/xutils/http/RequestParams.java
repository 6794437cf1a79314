// Stand-in for xUtils' com.lidroid.xutils.http.RequestParams (not the library itself): the app
// only names the type, every call of HttpUtils.send passes null, so it holds nothing.
package com.lidroid.xutils.http;

public class RequestParams {
}
