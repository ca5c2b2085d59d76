// Stand-in for com.sina.weibo.sdk.share.WbShareHandler of the Weibo Android SDK, which is not
// served here. Like the SDK it hands a message to the Weibo app when that is installed, and
// otherwise (unless onlyClient) to Weibo's web share page in the browser; the picture only travels
// to the app.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String EXTRA_IMAGE_DATA = "com.sina.weibo.sdk.extra.IMAGE_DATA";
    private static final String WEB_SHARE_URL = "https://service.weibo.com/share/share.php";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Needs WbSdk.install first, as in the SDK. */
    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        if (!registered) {
            return;
        }
        String text = message.textObject == null ? "" : message.textObject.text;

        if (activity.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE) != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(WEIBO_PACKAGE);
            intent.setType(message.imageObject == null ? "text/plain" : "image/jpeg");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (message.imageObject != null) {
                intent.putExtra(EXTRA_IMAGE_DATA, message.imageObject.imageData);
            }
            activity.startActivity(intent);
        } else if (!onlyClient) {
            Uri page = Uri.parse(WEB_SHARE_URL).buildUpon()
                    .appendQueryParameter("appkey", WbSdk.getAuthInfo().getAppKey())
                    .appendQueryParameter("title", text)
                    .build();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        }
    }
}
