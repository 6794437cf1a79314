// Stand-in for AMap's com.amap.api.location.AMapLocationListener (not the library itself): receives
// the fixes of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
