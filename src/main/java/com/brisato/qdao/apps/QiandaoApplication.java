/*
 * Sets up process-wide state when the app starts: the image loader, and an HTTPS client pinned to
 * a bundled certificate with 10-second timeouts. It also registers a screen-off receiver and loads
 * the stored password and session id. isLocked comes from the stored sid: "0", which is also the
 * default when sid is missing, means not logged in and therefore unlocked, and any other value
 * means locked. The receiver recomputes isLocked from the same preference on every screen-off. The
 * static context and handler are set in onCreate, so their getters return null before it runs.
 */
package com.brisato.qdao.apps;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class QiandaoApplication extends Application {


    private static Context context;
    private static Handler mainHandler;

    //是否处于登录（需解锁）状态
    public static boolean isLocked = false;

    /**
     * Replaced in onCreate by the stored "pwd" value, or by an empty string if none is stored.
     */
    public static String password = "123";


    LockScreenReceiver receiver;
    IntentFilter filter;
    private SharedPreferences sp;
    public static String sid;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Created in onCreate, which runs on the main thread, so the handler is bound to the main
        // looper.
        mainHandler = new Handler();
         initImageLoader(context);
        try {
			// The timeouts and debug tag share this try block, so an IOException from opening the
			// certificate asset skips them as well.
			OkHttpUtils.getInstance().setCertificates(
					getAssets().open("-.qiandaojr.cer"));
			OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
			// 10000 ms is 10 seconds, used for the connect, read and write timeouts alike.
			client.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
			client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
			client.setWriteTimeout(10000, TimeUnit.MILLISECONDS);
			OkHttpUtils.getInstance().debug("testDebug");
		} catch (IOException e) {
			e.printStackTrace();
		}


        String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        // Logs only whether a token is stored, never its value.
        LogUtil.e("accessToken", TextUtils.isEmpty(accessToken) ? "empty" : "set");

        receiver = new LockScreenReceiver();
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, not to ones
        // declared in the manifest.
        registerReceiver(receiver, filter);

        sp = getSharedPreferences("sspwd", MODE_PRIVATE);
        String sspwd = sp.getString("pwd", "");
        password = sspwd;

        sid = getSharedPreferences("config", MODE_PRIVATE).getString("sid", "0");

        /**
         * 根据sid判断是否登录和注销;
         */
        if (sid.equals("0")) {
            isLocked = false;

        } else {
            isLocked = true;
        }
        LogUtil.e("isLocked", isLocked + "");
    }

    /**
     * Image loads run at priority NORM_PRIORITY - 2 = 3, and the memory cache keeps only one size
     * per image. Disk files are named by MD5 and capped at 50 × 1024 × 1024 = 52,428,800 bytes.
     * LIFO order loads the newest requests first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());


    }


    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so this unregister does
        // not run on real devices.
        unregisterReceiver(receiver);
    }

    class LockScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // The sid is reread on each event, so a login or logout since startup is reflected
                // in isLocked.
                if (getSharedPreferences("config", MODE_PRIVATE).getString("sid", "0").equals("0")) {
                    isLocked = false;
                    LogUtil.e("isLockedon后台", isLocked + "");
                } else {
                    isLocked = true;
                }
            }
        }
    }


}
