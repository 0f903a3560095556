/*
 * Serializes objects with a fresh Gson built from one shared builder on each call; any exception
 * is printed and null is returned instead.
 */
package com.veltebex.vphone.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils
{
    private static GsonBuilder gsonBuilder = new GsonBuilder();

    public static String toJson2(Object obj)
    {
        Gson gson = null;
        String json = null;
        try
        {
            gson = gsonBuilder.create();
            json = gson.toJson(obj);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return json;
    }
}
