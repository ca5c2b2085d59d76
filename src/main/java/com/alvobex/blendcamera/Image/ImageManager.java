package com.alvobex.blendcamera.Image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvobex.blendcamera.R;

import prefs.Preferences;

/**
 * Entry point of the image picker. The activity set with setPresentActivity starts the source
 * chooser, and the picked image comes back to its onActivityResult with the request code given to
 * present: a file name in app storage under "IMAGE_FILE_EXTRA", or a content URI as the data.
 */
public class ImageManager {
    /**
     * Kinds of image source shown in the image grid.
     */
    public enum ImageSourceType {
        ImageSourceTypeOnline
    }

    /**
     * Preference that, when set, replaces the image server address of the string resource
     * image_server_url.
     */
    public static final String IMAGE_SERVER_URL_KEY = "IMAGE_SERVER_URL";

    private static final ImageManager instance = new ImageManager();

    private Activity presentActivity;

    public static ImageManager getInstance() {
        return instance;
    }

    public void setPresentActivity(Activity activity) {
        presentActivity = activity;
    }

    /**
     * Opens the source chooser from the present activity for a result with requestCode.
     */
    public void present(int requestCode) {
        presentActivity.startActivityForResult(new Intent(presentActivity, ImageSourceSelectionActivity.class), requestCode);
    }

    /**
     * Returns a new source of the given type, or null when the type has none.
     */
    public ImageSource getImageSource(ImageSourceType type) {
        Context context = presentActivity.getApplicationContext();
        if (type == ImageSourceType.ImageSourceTypeOnline) {
            String serverUrl = Preferences.getInstance().getString(IMAGE_SERVER_URL_KEY);
            if (serverUrl == null) {
                serverUrl = context.getString(R.string.image_server_url);
            }
            return new ImageSource(context.getString(R.string.image_source_online), serverUrl);
        }
        return null;
    }
}
