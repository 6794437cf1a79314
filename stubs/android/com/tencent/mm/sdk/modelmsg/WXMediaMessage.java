// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (not the library
// itself): a shared message, its title, description, thumbnail and web page.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public Bitmap thumbImage;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Keeps the bitmap itself; the WeChat SDK compresses it into thumbData bytes.
     */
    public void setThumbImage(Bitmap thumb) {
        thumbImage = thumb;
    }
}
