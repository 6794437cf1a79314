// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (not the library itself): the
// settings the app gives its location client. The stand-in client keeps them but, its position
// being fixed, needs none of them.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /**
         * Only this mode exists here; AMap's enum also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mNeedAddress = true;
    private boolean mOnceLocation;
    private boolean mWifiActiveScan = true;
    private boolean mMockEnable;
    private long mInterval = 2000;

    public void setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
    }

    public void setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setOnceLocation(boolean once) {
        mOnceLocation = once;
    }

    public void setWifiActiveScan(boolean activeScan) {
        mWifiActiveScan = activeScan;
    }

    public void setMockEnable(boolean enable) {
        mMockEnable = enable;
    }

    public void setInterval(long millis) {
        mInterval = millis;
    }
}
