package com.zenrefen.antd.tools;

import com.google.gson.Gson;

/**
 * Turns a JSON text into an object of the given class.
 */
public class GsonTool {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson2Object(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
