// Stand-in for AMap's com.amap.api.services.core.PoiItem (not the library itself): one place found
// by a POI search, its name (title), address (snippet), province, city, district (adName),
// position and, for a search around a point, its distance from it in metres (-1 otherwise).
package com.amap.api.services.core;

public class PoiItem {
    private String mTitle;
    private String mSnippet;
    private String mProvinceName;
    private String mCityName;
    private String mAdName;
    private LatLonPoint mPoint;
    private int mDistance = -1;

    /**
     * AMap's public constructor takes an id, point, title and snippet; this one takes the address
     * parts instead, and items have no id.
     */
    public PoiItem(String title, String snippet, String provinceName, String cityName, String adName,
            LatLonPoint point) {
        mTitle = title;
        mSnippet = snippet;
        mProvinceName = provinceName;
        mCityName = cityName;
        mAdName = adName;
        mPoint = point;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getAdName() {
        return mAdName;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }
}
