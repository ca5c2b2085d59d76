// Stand-in for com.sina.weibo.sdk.WbSdk of the Weibo Android SDK, which is not served here. It
// keeps the app's AuthInfo for the share handler.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** Null until install has run. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
