/*
 * Stateless static helpers, except for the three click guards, which each keep the uptime of their
 * last accepted tap in a static field. The validators compile their patterns once, return false
 * for null and use matches(), so the whole string must fit. The view helpers change a ListView's
 * or WebView's layout params so that it takes the height of its content inside a scroll view. The
 * threading and resource helpers go through the application class.
 */
package com.brisato.qdao.util;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.webkit.WebView;

import com.brisato.qdao.apps.QiandaoApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the input rules of the login, register and bank forms, the double-click
 * guards, posting to the main thread, amount formatting, string arrays and list heights.
 */
public class CommonUtil {

    /** A tap within this many milliseconds of the last accepted one counts as a double click. */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    // Each guard keeps its own time, so a tap checked by one does not block the others. They
    // start one interval back, so the first tap always passes.
    private static long lastClickTime = -DOUBLE_CLICK_INTERVAL;
    private static long lastClickTime1 = -DOUBLE_CLICK_INTERVAL;
    private static long lastClickTime2 = -DOUBLE_CLICK_INTERVAL;

    /** Mainland mobile number: 11 digits starting 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Resident ID card: the 15-digit old form or 17 digits plus a digit or X. */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** Bank card number: 16 to 19 digits. */
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{16,19}$");
    /** Trade password: exactly 6 digits. */
    private static final Pattern TRADE_PASSWORD = Pattern.compile("^\\d{6}$");
    /** Chinese name: 2 to 15 Chinese characters, with the middle dot of minority names allowed. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·•]{0,13}[\\u4e00-\\u9fa5]$");
    /**
     * Login password: at least 6 characters, each a letter, a digit or one of the symbols the
     * password fields accept (the same set as their PASSWORD_REGEX).
     */
    private static final Pattern PASSWORD =
            Pattern.compile("^[A-Z0-9a-z!@#$%^&*.~/\\{\\}|()'\"?><,.`\\+\\-=_\\[\\]:;]{6,}$");

    public static boolean isFastDoubleClick() {
        // uptimeMillis counts from boot and ignores changes to the wall clock, so setting the
        // device time can't block or free taps.
        long now = SystemClock.uptimeMillis();
        // A rejected tap doesn't move the time, so the window counts from the last accepted tap:
        // taps at 1000, 1300 and 1600 ms give false, true, false.
        if (now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** The login button's own guard. */
    public static boolean isFastDoubleClick1() {
        // Same logic as isFastDoubleClick, with its own timestamp.
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime1 < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime1 = now;
        return false;
    }

    /** The guard of the home, ranking and "my" entries and of the splash back key. */
    public static boolean isFastDoubleClick2() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime2 < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime2 = now;
        return false;
    }

    /** Runs r on the main thread (posted, also when called from it). */
    public static void runOnUIThread(Runnable r) {
        QiandaoApplication.getMainHandler().post(r);
    }

    /** Amount with thousands separators and two decimals, e.g. 1234567.891 gives "1,234,567.89". */
    public static String getAmout(double amount) {
        // US symbols keep the comma and the point whatever the device language. DecimalFormat
        // rounds half-even, so 0.125 gives "0.12", and -1234.5 gives "-1,234.50".
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US)).format(amount);
    }

    public static String[] getStringArray(int resId) {
        // Uses the application context, so it works from code that has no activity at hand.
        return QiandaoApplication.getContext().getResources().getStringArray(resId);
    }

    /** True for null, "" and the text "null" that a JSON null becomes once stored as a string. */
    public static boolean isNull(String s) {
        // Case-sensitive, so "NULL" or " null" count as real text.
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public static boolean isMobileNum(String s) {
        // The whole string must match, so surrounding spaces fail.
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isIDCrad(String s) {
        // Only the shape is checked, not the check digit or the birth date inside the number.
        return s != null && ID_CARD.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isBankCard(String s) {
        return s != null && BANK_CARD.matcher(s).matches();
    }

    public static boolean isTradePassword(String s) {
        return s != null && TRADE_PASSWORD.matcher(s).matches();
    }

    public static boolean isName(String s) {
        return s != null && NAME.matcher(s).matches();
    }

    public static boolean isPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    /**
     * Gives a list placed inside a scroll view the full height of its rows and dividers, so it
     * shows every row instead of scrolling by itself.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to reuse, only so that it can be measured.
            View item = adapter.getView(i, null, listView);
            // A MeasureSpec of 0 is UNSPECIFIED with size 0, so each row takes its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus one divider between each pair: 3 rows of 100 px with a 1 px divider give 302.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        // Setting the params again requests a new layout with the fixed height.
        listView.setLayoutParams(params);
    }

    /**
     * The same for a web page inside a scroll view: the view is set to wrap its content, so it
     * grows to the page's full height as the page loads (a measure right after loadUrl would
     * still give the empty page's height).
     */
    public static void setListViewHeightBasedOnChildren2(WebView webView) {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (params == null) {
            // A web view that is the root of its inflated layout has no params yet.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Also overrides a fixed height that came from the layout file.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(params);
    }
}
