/*
 * Static wrappers around Android SharedPreferences spread over several files: "config", "Sms", and
 * a per-user file named from the accessToken stored in "config" plus "PersonalData". Each handle
 * is fetched on first use and kept in a static field, so later calls ignore the Context passed.
 * Writes use commit, which saves synchronously and blocks until done. The per-user handle stays
 * bound to whatever token existed when it was first resolved. Only the methods ending in 1 read
 * the token again and rebind it, and all later calls then share the new handle.
 */
package com.brisato.qdao.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUitl {


    /**
     * Handle on "config", shared by the config methods.
     */
    private static SharedPreferences configsharedPreferences;
    /**
     * Opens the same "config" file as configsharedPreferences, so cache string keys share one
     * namespace with config keys and are wiped by DeletConfigData.
     */
    private static SharedPreferences cacheSharedPreferences;
    /**
     * Per-user handle whose file name depends on the token read at the moment it was resolved.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Handle on "Sms", used for both string and int values.
     */
    private static SharedPreferences smsSharedPreferences;
    private static SharedPreferences stateSharedPreferences;


    /**
     * The boolean result of commit is dropped, so a failed write goes unreported.
     */
    public static void saveConfigData(Context context, String key, String val) {
        if (configsharedPreferences == null) {
            configsharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        configsharedPreferences.edit().putString(key, val).commit();
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static String getConfigData(Context context, String key, String defValue) {

        if (configsharedPreferences == null) {
            configsharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return configsharedPreferences.getString(key, defValue);
    }

    /**
     * Removes every key in "config", including accessToken and cache strings. A per-user handle
     * that is already cached keeps pointing at its old file.
     */
    public static void DeletConfigData(Context context) {
        if (configsharedPreferences == null) {
            configsharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        configsharedPreferences.edit().clear().commit();
    }


    /**
     * Writes into "config" through a separate handle to the same file.
     */
    public static void saveCacheStringData(Context context, String key, String val) {
        if (cacheSharedPreferences == null) {
            cacheSharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        cacheSharedPreferences.edit().putString(key, val).commit();
    }

    public static String getCacheStringData(Context context, String key, String defValue) {

        if (cacheSharedPreferences == null) {
            cacheSharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return cacheSharedPreferences.getString(key, defValue);
    }

    public static void saveStringData(Context context, String key, String val) {
        if (sharedPreferences == null) {
            // For example, token "abc" gives the file "abcPersonalData".
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, val).commit();
    }

    /**
     * Always rereads the token and rebinds the shared handle, so after the token changes this
     * moves every later per-user call to the new file.
     */
    public static void saveStringData1(Context context, String key, String val) {
        String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
        sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, val).commit();
    }

    /**
     * Reads from the per-user file bound by the first call or by the last call of a method ending
     * in 1.
     */
    public static String getStringData(Context context, String key, String defValue) {

        if (sharedPreferences == null) {
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Like getStringData, but first rebinds to the file of the current token.
     */
    public static String getStringData1(Context context, String key, String defValue) {
        String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
        sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Sms values live in their own file, untouched by either delete method.
     */
    public static void saveSmsStringData(Context context, String key, String val) {
        if (smsSharedPreferences == null) {
            smsSharedPreferences = context.getSharedPreferences("Sms", Context.MODE_PRIVATE);
        }
        smsSharedPreferences.edit().putString(key, val).commit();
    }

    /**
     * An int stored under a key that getSmsStringData reads makes that read throw
     * ClassCastException, as SharedPreferences does for mismatched types.
     */
    public static void saveSmsIntData(Context context, String key, int val) {
        if (smsSharedPreferences == null) {
            smsSharedPreferences = context.getSharedPreferences("Sms", Context.MODE_PRIVATE);
        }
        smsSharedPreferences.edit().putInt(key, val).commit();
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static String getSmsStringData(Context context, String key, String defValue) {

        if (smsSharedPreferences == null) {
            smsSharedPreferences = context.getSharedPreferences("Sms", Context.MODE_PRIVATE);
        }
        return smsSharedPreferences.getString(key, defValue);
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static int getSmsIntData(Context context, String key, int defValue) {

        if (smsSharedPreferences == null) {
            smsSharedPreferences = context.getSharedPreferences("Sms", Context.MODE_PRIVATE);
        }
        return smsSharedPreferences.getInt(key, defValue);
    }

    /**
     * Writes into the currently bound per-user file.
     */
    public static void saveIntData(Context context, String key, int val) {
        if (sharedPreferences == null) {
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }

        sharedPreferences.edit().putInt(key, val).commit();
    }

    /**
     * Throws ClassCastException if the key holds a value of another type.
     */
    public static int getIntData(Context context, String key, int defValue) {

        if (sharedPreferences == null) {
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void saveBooleanData(Context context, String key, Boolean isInvestor) {
        if (sharedPreferences == null) {
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }

        sharedPreferences.edit().putBoolean(key, isInvestor).commit();
    }

    /**
     * defValue is unboxed too, so a null default throws even when the key exists.
     */
    public static Boolean getBooleanData(Context context, String key, Boolean defValue) {

        if (sharedPreferences == null) {
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Writes into the currently bound per-user file.
     */
    public static void saveFloatData(Context context, String key, float val) {
        if (sharedPreferences == null) {
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putFloat(key, val).commit();
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static float getFloatData(Context context, String key, float defValue) {

        if (sharedPreferences == null) {
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * Clears only the per-user file that is currently bound, not the one for a newer token.
     */
    public static void DeletData(Context context) {
        if (sharedPreferences == null) {
            String accessToken = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("accessToken", "");
            sharedPreferences = context.getSharedPreferences(accessToken + "PersonalData", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().clear().commit();
    }
}
