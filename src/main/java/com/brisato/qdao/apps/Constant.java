/*
 * Holds shared string constants: a UUID save key, the low-system-version code, and the client
 * version header name and value.
 */
package com.brisato.qdao.apps;

public class Constant {
    public static final String FIX_UUID_SAVE = "fix uuid save";
    //系统版本过低标识;
    public static final String SYS_VER_LOW = "9998";
    //请求头中的客户端版本
    public static String HEADER_VERSION_KEY = "c-ver";
    public static String HEADER_VERSION_VALUE = "2.2.3";
}
