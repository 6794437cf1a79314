// Stand-in for xUtils' com.lidroid.xutils.http.callback.RequestCallBack (not the library itself):
// what HttpUtils.send reports to, on the UI thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** A failed request: an I/O error, or a status of 300 or more with its body as msg. */
    public abstract void onFailure(HttpException error, String msg);
}
