// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (not the library itself). In place
// of AMap's map server it looks places up in a small tab-separated file, by default
// "stubs/places.tsv" under the working directory, or the file named by -Dqdao.places=<path>.
// Its lines: name, address, province, city, district, lat, lon ('#' starts a comment line).
// A search keeps the places whose name or address holds the keyword (any place for an empty
// keyword) and then, with a bound, those within its radius of its centre, nearest first with
// their distance; without a bound, those in the query's city (matched on city or province, a
// trailing 市 or 省 ignored; any city for an empty one). It reports the first page (page size of
// the query) to the listener on the UI thread with code 1000, or code 1900 when the file cannot
// be read. The file is read when the search is made, its answer posted to the UI thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    public static final String PLACES_PROPERTY = "qdao.places";
    static final int CODE_SUCCESS = 1000;
    static final int CODE_NO_DATA = 1900;

    private Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    /** Looks the places up at once (the file is small) and reports them on the UI thread. */
    public void searchPOIAsyn() {
        PoiResult result = null;
        int code;
        try {
            result = new PoiResult(mQuery, search());
            code = CODE_SUCCESS;
        } catch (IOException e) {
            code = CODE_NO_DATA;
        }
        final PoiResult r = result;
        final int c = code;
        // The answer reaches the listener on the UI thread, as with AMap, but the file is read on
        // the calling thread, where AMap searches in the background; a failed read gives a null
        // result with code 1900.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(r, c);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() throws IOException {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        String keyword = mQuery.mKeyword == null ? "" : mQuery.mKeyword.trim();
        String city = plainName(mQuery.mCity);
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(System.getProperty(PLACES_PROPERTY, "stubs/places.tsv")), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 7) {
                    continue;
                }
                if (keyword.length() > 0 && !f[0].contains(keyword) && !f[1].contains(keyword)) {
                    continue;
                }
                PoiItem item = new PoiItem(f[0], f[1], f[2], f[3], f[4],
                        new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6])));
                if (mBound != null) {
                    int distance = distance(mBound.mCenter, item.getLatLonPoint());
                    if (distance > mBound.mRadius) {
                        continue;
                    }
                    item.setDistance(distance);
                } else if (city.length() > 0 && !plainName(f[3]).equals(city) && !plainName(f[2]).equals(city)) {
                    continue;
                }
                found.add(item);
            }
        } finally {
            in.close();
        }
        // Bounded results are always sorted nearest first here; AMap's SearchBound can also be
        // made without the distance sort.
        if (mBound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        // Only the first page is ever returned; AMap's query can also ask for a later page by
        // number.
        while (found.size() > mQuery.mPageSize) {
            found.remove(found.size() - 1);
        }
        return found;
    }

    /** A place name without a trailing 市 or 省, e.g. "北京市" gives "北京". */
    private static String plainName(String name) {
        name = name == null ? "" : name.trim();
        if (name.endsWith("市") || name.endsWith("省")) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    /** Great-circle distance in metres. */
    private static int distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** What to search for: a keyword, a type (not used here) and a city; 20 places a page by default. */
    public static class Query {
        private String mKeyword;
        private String mCity;
        private int mPageSize = 20;

        /**
         * The type is dropped, so, unlike AMap, a search is never narrowed to a category of place.
         */
        public Query(String keyword, String type, String city) {
            mKeyword = keyword;
            mCity = city;
        }

        public void setPageSize(int size) {
            mPageSize = size;
        }
    }

    /** A circle to search in: its centre and radius in metres. */
    public static class SearchBound {
        private LatLonPoint mCenter;
        private int mRadius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            mCenter = center;
            mRadius = radiusInMeters;
        }
    }

    /** Receives the results of a search. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * This stub never calls this, as it has no search for a single place by id.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
