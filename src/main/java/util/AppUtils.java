package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by the screens.
 */
public class AppUtils {
    /**
     * Shows an alert with a title, a message and an OK button that only closes it.
     */
    public static void showAlert(Context context, String title, String message) {
        showAlert(context, title, message, null);
    }

    /**
     * Shows an alert with a title, a message and an OK button; onOk, if given, runs when OK is
     * tapped.
     */
    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * Writes the bitmap to a new file in the cache folder "shared/", which the FileProvider serves,
     * and returns its path, or null if it could not be written. format is a
     * Bitmap.CompressFormat ordinal (0 JPEG, 1 PNG).
     */
    public static String saveBitmap(Context context, Bitmap bitmap, int format) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.values()[format];
        File folder = new File(context.getCacheDir(), "shared");
        folder.mkdirs();
        File file = new File(folder, "share_" + System.currentTimeMillis() + "." + compressFormat.name().toLowerCase());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, 95, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
