// Stand-in for the EZVIZ camera cloud SDK's access token (com.videogo), written from this app's call sites.
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String accessToken;

    public EZAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
