// Stand-in for AMap's com.amap.api.location.AMapLocationClient (not the library itself). There is
// no positioning device here: the position is a setting of the JVM,
//     -Dqdao.location=lat,lon,province,city,district,street[,streetNum[,aoiName]]
// e.g. -Dqdao.location=39.9087,116.3975,北京市,北京市,东城区,东长安街,1号 (comma-separated, lat/lon
// in degrees). startLocation reports that position to the listener on the UI thread, or, when
// the setting is missing or unreadable, a fix with error code 12 ("no position set"). The position
// never moves, so it is reported once, whether or not the option asks for a single fix. As on a
// device, a fix takes a moment (FIX_DELAY_MS): the screen that asked is laid out before it comes.
// stopLocation and onDestroy drop a fix that has not come yet.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String POSITION_PROPERTY = "qdao.location";
    static final int ERROR_NO_POSITION = 12;
    static final long FIX_DELAY_MS = 500;

    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored here, while AMap's client needs it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // The option is kept but never read; AMap's client fixes again every interval unless the
        // option asks for a single fix.
        mOption = option;
    }

    public void startLocation() {
        final AMapLocation location = readPosition(System.getProperty(POSITION_PROPERTY));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        }, FIX_DELAY_MS);
    }

    public void stopLocation() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private static AMapLocation readPosition(String setting) {
        if (setting == null || setting.trim().length() == 0) {
            return new AMapLocation(ERROR_NO_POSITION, "no position set (-D" + POSITION_PROPERTY + ")");
        }
        String[] f = setting.split(",", -1);
        try {
            return new AMapLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                    f[2].trim(), f[3].trim(), f[4].trim(), f[5].trim(),
                    f.length > 6 ? f[6].trim() : "", f.length > 7 ? f[7].trim() : "");
        } catch (RuntimeException e) {
            return new AMapLocation(ERROR_NO_POSITION, "unreadable " + POSITION_PROPERTY + ": " + setting);
        }
    }
}
