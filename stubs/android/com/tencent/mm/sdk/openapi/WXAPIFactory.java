// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not the library itself):
// WeChat is another app, which is not installed here, so the handle it gives answers that WeChat
// is neither installed nor supported and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Its handle returns false and sends nothing, unlike the SDK's, which queries the installed
 * WeChat.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
