// Stand-in for com.sina.weibo.sdk.api.ImageObject of the Weibo Android SDK, which is not served
// here: the picture of a Weibo post, kept as JPEG bytes like the SDK does.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
