// Stand-in for AMap's com.amap.api.location.AMapLocation (not the library itself): one fix of the
// location client, a position with its address parts, or an error code (0 means a good fix).
// Address parts that are not known are "" rather than null.
package com.amap.api.location;

/**
 * AMap's class extends android.location.Location, so it also carries accuracy, time and bearing;
 * this stub extends nothing and has only the fields below.
 */
public class AMapLocation {
    private int mErrorCode;
    private String mErrorInfo = "";
    private double mLatitude;
    private double mLongitude;
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";
    private String mStreet = "";
    private String mStreetNum = "";
    private String mAoiName = "";

    /** A failed fix. */
    AMapLocation(int errorCode, String errorInfo) {
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    /** A good fix at this position and address. */
    AMapLocation(double latitude, double longitude, String province, String city, String district,
            String street, String streetNum, String aoiName) {
        mLatitude = latitude;
        mLongitude = longitude;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
        mStreetNum = streetNum;
        mAoiName = aoiName;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** The full address: province (left out when it is the city itself), city, district, street, number. */
    public String getAddress() {
        return (mProvince.equals(mCity) ? "" : mProvince) + mCity + mDistrict + mStreet + mStreetNum;
    }

    /** No city codes are known here. */
    public String getCityCode() {
        return "";
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNum() {
        return mStreetNum;
    }

    public String getAoiName() {
        return mAoiName;
    }

    public String getRoad() {
        return mStreet;
    }

    /** No building data here. */
    public String getBuildingId() {
        return "";
    }

    public String getDescription() {
        return getAddress();
    }

    public String getLocationDetail() {
        return mErrorCode == 0 ? "" : mErrorInfo;
    }

    public String getPoiName() {
        return mAoiName;
    }
}
