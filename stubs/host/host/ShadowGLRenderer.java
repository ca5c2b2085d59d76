/*
 * Stand-in for the device's OpenGL ES surface and cameras when the app runs under Robolectric.
 * Replaces: the GL thread of android.opengl.GLSurfaceView (the renderer is called on the calling
 * thread instead: surface created and sized once the view has a size, a frame drawn on each
 * requestRender, queued events run at once), the device's GL_MAX_TEXTURE_SIZE (nested
 * DeviceLimits, a shadow of GLES20 on top of Robolectric's own), and the device's camera list
 * (a back and a front camera).
 */
package host;

import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLRenderer extends ShadowGLSurfaceView {
    /** What a common phone GPU reports. */
    public static final int MAX_TEXTURE_SIZE = 4096;

    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean created;
    private int width;
    private int height;
    private boolean drawing;
    private boolean drawRequested;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // The surface exists once layout has given the view a size, as on a device.
        realView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                requestRender();
            }
        });
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    /**
     * Draws a frame now; a request made while a frame is being drawn draws one more after it.
     */
    @Implementation
    protected void requestRender() {
        if (renderer == null) {
            return;
        }
        if (drawing) {
            drawRequested = true;
            return;
        }
        drawing = true;
        try {
            do {
                drawRequested = false;
                if (!ensureSurface()) {
                    return;
                }
                renderer.onDrawFrame(null);
            } while (drawRequested);
        } finally {
            drawing = false;
        }
    }

    private boolean ensureSurface() {
        int w = realView.getWidth();
        int h = realView.getHeight();
        if (w == 0 || h == 0) {
            return false;
        }
        if (!created) {
            created = true;
            renderer.onSurfaceCreated(null, null);
        }
        if (w != width || h != height) {
            width = w;
            height = h;
            renderer.onSurfaceChanged(null, w, h);
        }
        return true;
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        r.run();
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        finishDrawing.run();
    }

    /**
     * GLES20 as Robolectric fakes it (ids from 1, shaders compile, programs link, framebuffers
     * complete), plus the device's maximum texture size.
     */
    @Implements(GLES20.class)
    public static class DeviceLimits extends ShadowGLES20 {
        @Implementation
        protected static void glGetIntegerv(int pname, int[] params, int offset) {
            if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
                params[offset] = MAX_TEXTURE_SIZE;
            }
        }

        @Implementation
        protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
            ShadowGLES20.glGenFramebuffers(n, framebuffers, offset);
        }

        @Implementation
        protected static void glGenTextures(int n, int[] textures, int offset) {
            ShadowGLES20.glGenTextures(n, textures, offset);
        }

        @Implementation
        protected static int glCreateShader(int type) {
            return ShadowGLES20.glCreateShader(type);
        }

        @Implementation
        protected static int glCreateProgram() {
            return ShadowGLES20.glCreateProgram();
        }

        @Implementation
        protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
            ShadowGLES20.glGetShaderiv(shader, pname, params, offset);
        }

        @Implementation
        protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
            ShadowGLES20.glGetProgramiv(program, pname, params, offset);
        }

        @Implementation
        protected static int glCheckFramebufferStatus(int target) {
            return ShadowGLES20.glCheckFramebufferStatus(target);
        }
    }
}
