/*
 * Owns one offscreen render target: a framebuffer object with an RGBA texture attached as its
 * colour buffer, sized by SizeUtils.fit against a cap of at most 4096. GL names are created
 * lazily. getFramebuffer and getTexture call allocate while their id is still 0, and setSize
 * rebuilds the names only if they already exist. Filters draw into the target, and captureBitmap
 * reads the result back into a Bitmap. The GL calls need a current context on the calling thread.
 */
package gpu.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import app.secure.Size;
import app.secure.SizeUtils;

public class FramebufferTarget {
    public Size size;
    /**
     * A value of 0 means not allocated; glGenFramebuffers never returns name 0, so the value also
     * serves as a flag.
     */
    public int framebufferId;
    public int textureId;
    public int maxSize;


    public FramebufferTarget(Size size) {
        // Capped at 4096 even when the device allows larger textures; setSize fits against this
        // same cap.
        this.maxSize = Math.min(SizeUtils.getMaxTextureSize(), 4096);
        this.size = SizeUtils.fit(size, this.maxSize);
        this.framebufferId = 0;
        this.textureId = 0;
    }

    public void allocate() {
        // A zero width or height skips allocation and leaves both ids at 0, so getFramebuffer then
        // returns 0, which GL treats as the default framebuffer.
        if (this.size.getWidth() != 0.0f && this.size.getHeight() != 0.0f) {
            int[] framebuffer = new int[1];
            GLES20.glGenFramebuffers(1, framebuffer, 0);
            this.framebufferId = framebuffer[0];
            int[] currFramebuffer = new int[1];
            // The caller's binding is saved here and restored at the end, so allocating does not
            // redirect its drawing.
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currFramebuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            this.textureId = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Passing null reserves width x height RGBA storage without filling it; its contents
            // stay undefined until something draws into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, (int) this.size.getWidth(), (int) this.size.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currFramebuffer[0]);
        }
    }

    public void release() {
        // Each id is zeroed after deletion, so a second call does nothing and the next getter
        // allocates afresh.
        if (this.framebufferId != 0) {
            int[] framebuffers = {this.framebufferId};
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            this.framebufferId = 0;
        }
        if (this.textureId != 0) {
            int[] textures = {this.textureId};
            GLES20.glDeleteTextures(1, textures, 0);
            this.textureId = 0;
        }
    }

    /**
     * rotation is a quarter-turn code: 1, 2 and 3 give 90, 180 and 270 degrees, and any other
     * value gives no turn. A 90 turn makes a 1080 x 1920 capture 1920 x 1080. Rows are copied in
     * the order glReadPixels returns them, starting from the framebuffer's bottom row.
     */
    public Bitmap captureBitmap(int rotation) {
        int rotationAngle;
        switch (rotation) {
            case 1:
                rotationAngle = 90;
                break;
            case 2:
                rotationAngle = 180;
                break;
            case 3:
                rotationAngle = 270;
                break;
            default:
                rotationAngle = 0;
                break;
        }
        int width = (int) this.size.getWidth();
        int height = (int) this.size.getHeight();
        int[] currFramebuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currFramebuffer, 0);
        if (currFramebuffer[0] != this.framebufferId) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        }
        // One int per pixel holds its four RGBA bytes, so 1080 x 1920 needs 2,073,600 ints;
        // ARGB_8888 keeps that byte order in memory.
        IntBuffer pixels = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        if (currFramebuffer[0] != this.framebufferId) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currFramebuffer[0]);
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(pixels);
        if (rotationAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        return bmp;
    }

    public int getFramebuffer() {
        if (this.framebufferId == 0) {
            allocate();
        }
        return this.framebufferId;
    }

    public int getTexture() {
        if (this.textureId == 0) {
            allocate();
        }
        return this.textureId;
    }

    public void setSize(Size size) {
        // Sizes are compared after fitting, so a request that fits to the current size keeps the
        // texture and its contents. If no GL objects exist yet, nothing is rebuilt and the next
        // getter allocates at the new size.
        Size newSize = SizeUtils.fit(size, this.maxSize);
        if (!(this.size.getWidth() == newSize.getWidth() && this.size.getHeight() == newSize.getHeight())) {
            this.size = newSize;
            if (this.framebufferId != 0) {
                release();
                allocate();
            }
        }
    }

    public Size getSize() {
        return this.size;
    }
}
