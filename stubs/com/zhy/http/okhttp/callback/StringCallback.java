// Stand-in for okhttputils' StringCallback: the body as text, handed to onResponse(Object) (the form its callers override).
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<Object> {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
