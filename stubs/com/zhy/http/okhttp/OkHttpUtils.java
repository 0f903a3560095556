// Stand-in for okhttputils (com.zhy): builds the request and hands it on to okhttp3; callbacks run on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    private static OkHttpClient client;
    private static Handler mainHandler;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return client;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostStringBuilder {
        private String url;
        private String content;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(MEDIA_TYPE_PLAIN, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Runs the request on okhttp's threads; the answer is parsed there and delivered on the main thread. */
        public <T> void execute(final Callback<T> callback) {
            // A null callback fails here once the answer arrives. okhttputils instead swaps in a
            // default do-nothing callback and also calls onBefore and onAfter around the request.
            client().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendFailure(call, e, callback);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            sendFailure(call, new IOException("request failed, response's code is : " + response.code()), callback);
                            return;
                        }
                        final T result = callback.parseNetworkResponse(response);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    } catch (Exception e) {
                        sendFailure(call, e, callback);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void sendFailure(final Call call, final Exception e, final Callback<?> callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e);
                }
            });
        }
    }
}
