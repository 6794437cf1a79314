/*
 * Throws IllegalArgumentException with the given message, so a call never returns normally.
 */
package com.brisato.qdao.okhttphelper.okhttp.utils;

public class Exceptions {

    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
