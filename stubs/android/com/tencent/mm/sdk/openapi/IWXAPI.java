// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (not the library itself): the
// handle on the WeChat app through which the share screens send a message.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
