package gpu.filter;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers for filters that look things up in the program currently in use.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    private static int currentProgram() {
        int[] program = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program, 0);
        return program[0];
    }

    public static int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(currentProgram(), name);
    }

    public static int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(currentProgram(), name);
    }

    /**
     * Before a draw: clears errors left by earlier calls, so checkGlError reports this draw's own.
     */
    public static void prepare() {
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }
    }

    /**
     * Logs every pending GL error; returns true when there was none.
     */
    public static boolean checkGlError() {
        boolean ok = true;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "GL error 0x" + Integer.toHexString(error));
            ok = false;
        }
        return ok;
    }
}
