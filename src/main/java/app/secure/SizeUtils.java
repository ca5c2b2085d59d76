package app.secure;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.alvobex.blendcamera.R;

/**
 * Size helpers for the GL classes, and drawable lookup by name.
 */
public class SizeUtils {
    private static int maxTextureSize = 0;

    /**
     * Id of the app's drawable with this name, 0 when there is none.
     */
    public static int getDrawableId(Resources resources, String name) {
        return resources.getIdentifier(name, "drawable", R.class.getPackage().getName());
    }

    /**
     * The device's GL_MAX_TEXTURE_SIZE. It is read on the first call made with a GL context
     * current (the GL thread) and kept from then on; without a context it reads 0.
     */
    public static int getMaxTextureSize() {
        if (maxTextureSize == 0) {
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            maxTextureSize = max[0];
        }
        return maxTextureSize;
    }

    /**
     * A new size with the aspect ratio of size whose longer side is at most max. Sizes already
     * within max come back unchanged, fractions included.
     */
    public static Size fit(Size size, int max) {
        float longer = Math.max(size.getWidth(), size.getHeight());
        if (longer <= max) {
            return new Size(size.getWidth(), size.getHeight());
        }
        float scale = max / longer;
        return new Size(size.getWidth() * scale, size.getHeight() * scale);
    }

    /**
     * Like fit, for bitmaps and textures: a size that has to shrink is rounded down to whole
     * pixels, so the result never exceeds max.
     */
    public static Size scaleToFit(Size size, int max) {
        float longer = Math.max(size.getWidth(), size.getHeight());
        if (longer <= max) {
            return new Size(size.getWidth(), size.getHeight());
        }
        float scale = max / longer;
        return new Size((float) Math.floor(size.getWidth() * scale), (float) Math.floor(size.getHeight() * scale));
    }
}
