// Stand-in for com.sina.weibo.sdk.auth.AuthInfo of the Weibo Android SDK, which is not served
// here: it keeps the app key the app registers with (no authorisation server here).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
