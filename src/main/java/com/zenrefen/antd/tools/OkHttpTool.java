/*
 * Three public entry points build a request body, either a JSON string or form fields, and hand it
 * to post, which sends it asynchronously on one OkHttpClient shared by every instance. OkHttp runs
 * its callbacks on a background thread, so post re-sends each outcome through a Handler bound to
 * the main looper. Each request ends in exactly one IOkCallBack call: Exception, onSuccess or
 * onError.
 */
package com.zenrefen.antd.tools;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs to the cloud servers with OkHttp and answers on the main thread: onSuccess with the reply's
 * text, or with the reply parsed into the given class when its errorCode is "10000" (onError with its
 * anyunMsg otherwise); onError with the HTTP status when the server fails; Exception when the request
 * does not get through.
 */
public class OkHttpTool {

    /**
     * Content type for okPostJson bodies; the JSON string is encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so all instances share one client and with it its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback method runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface IOkCallBack {
        void onSuccess(Object resultInfo);

        void onError(Object resultInfo);

        void Exception(Object resultInfo);
    }

    public void okPostJson(String url, String json, IOkCallBack callBack) {
        // With no class, any 2xx reply's raw text goes to onSuccess without an errorCode check.
        okPostJson(url, json, null, callBack);
    }

    public void okPostJson(String url, String json, Class<?> cls, IOkCallBack callBack) {
        post(url, RequestBody.create(JSON, json), cls, callBack);
    }

    /** POSTs params (may be null) as form fields. */
    public void okPost(String url, Map<String, String> params, Class<?> cls, IOkCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map still sends a POST, with an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        post(url, builder.build(), cls, callBack);
    }

    private void post(String url, RequestBody body, final Class<?> cls, final IOkCallBack callBack) {
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once, and the Callback below runs later on an OkHttp thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.Exception(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                boolean success = false;
                try {
                    // The body is read before the status check, so error replies are consumed too;
                    // string() may throw an IOException, which is handled in the catch below.
                    String text = response.body().string();
                    if (!response.isSuccessful()) {
                        // The boxed status code, such as 500, goes to onError.
                        result = response.code();
                    } else if (cls == null) {
                        result = text;
                        success = true;
                    } else {
                        // A reply that is not a JSON object makes this throw a RuntimeException,
                        // which reaches callBack.Exception through the catch.
                        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                        JsonElement errorCode = json.get("errorCode");
                        // Compared as text, so both "10000" and the number 10000 in the reply
                        // count as success.
                        if (errorCode != null && "10000".equals(errorCode.getAsString())) {
                            result = GsonTool.parseJson2Object(text, cls);
                            success = true;
                        } else {
                            JsonElement msg = json.get("anyunMsg");
                            // When the reply has no anyunMsg, onError receives the whole reply
                            // text.
                            result = msg == null ? text : msg.getAsString();
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // A RuntimeException is wrapped so that parse failures take the same path as
                    // network failures, ending in callBack.Exception.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                } finally {
                    // Runs on every path, including the early return, so the response is always
                    // released.
                    response.close();
                }
                // Copied into final locals because the anonymous Runnable can only capture final
                // variables.
                final Object resultInfo = result;
                final boolean ok = success;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callBack.onSuccess(resultInfo);
                        } else {
                            callBack.onError(resultInfo);
                        }
                    }
                });
            }
        });
    }
}
