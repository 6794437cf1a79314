/*
 * Makes a new Gson on every call; a malformed body makes fromJson throw straight to the caller.
 */
package com.brisato.qdao.util;

import com.google.gson.Gson;

/**
 * Turns a server JSON body into the given bean class with Gson.
 */
public class JsonUtil {

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
