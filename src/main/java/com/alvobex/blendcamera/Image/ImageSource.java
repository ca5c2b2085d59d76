package com.alvobex.blendcamera.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The online image source. Its server holds "index.json", whose "images" array lists each
 * picture's "image" and "thumb" paths relative to the server address.
 */
public class ImageSource {
    private final String name;
    private final String serverUrl;
    private volatile JSONArray images = new JSONArray();
    private Throwable currentError;

    public ImageSource(String name, String serverUrl) {
        this.name = name;
        this.serverUrl = serverUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * The error of the last initialize, or null when it succeeded.
     */
    public Throwable getCurrentError() {
        return currentError;
    }

    public int getImageCount() {
        return images.length();
    }

    /**
     * Downloads the index on the subscribing thread and reports on the main thread whether it
     * was read; on failure currentError holds the cause and the source is empty.
     */
    public Single<Boolean> initialize() {
        return Single.fromCallable(() -> {
            try {
                images = new JSONObject(new String(download("index.json"), "UTF-8")).getJSONArray("images");
                currentError = null;
                return true;
            } catch (IOException | JSONException e) {
                images = new JSONArray();
                currentError = e;
                return false;
            }
        }).observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }

    /**
     * Downloads the full-size picture at index on the subscribing thread.
     */
    public Single<Bitmap> getImage(int index) {
        return Single.fromCallable(() -> decode(images.getJSONObject(index).getString("image")));
    }

    /**
     * Downloads the thumbnail at index on the subscribing thread.
     */
    public Single<Bitmap> getImageThumb(int index) {
        return Single.fromCallable(() -> decode(images.getJSONObject(index).getString("thumb")));
    }

    private Bitmap decode(String path) throws IOException {
        byte[] bytes = download(path);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("Not an image: " + path);
        }
        return bitmap;
    }

    private byte[] download(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(serverUrl), path).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
