/*
 * Draws a texture bound to the external OES target onto a full quad, with texture coordinates
 * multiplied by a 4x4 matrix in the vertex shader. render draws into whatever framebuffer is bound
 * at the call. renderToFramebuffer switches to the target's framebuffer for the draw. Both paths
 * upload transformMatrix, so setTransformMatrix must supply a 16-float matrix before either is
 * used.
 */
package gpu.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.secure.Viewport;

public class ExternalOesFilter extends GpuFilter {

    /**
     * Location of inputTextureTransform, looked up once in the constructor and reused on every
     * draw.
     */
    public int textureTransformLoc;
    public float[] transformMatrix;

    public ExternalOesFilter() {

        super(

                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "uniform mat4 inputTextureTransform;\n" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "void main()\n" +
                        "{\n" +
                        "gl_Position = position;\n" +
                        "texCoordVarying = (inputTextureTransform * inputTextureCoordinate).xy;\n" +
                        "}\n",
                "#extension GL_OES_EGL_image_external : require\n" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "uniform samplerExternalOES inputImageTexture;\n" +
                        "void main()\n" +
                        "{\n" +
                        "gl_FragColor = texture2D(inputImageTexture, texCoordVarying);\n" +
                        "}\n"


        );
        textureTransformLoc = GlUtil.getUniformLocation("inputTextureTransform");
    }

    // Draws into the target's framebuffer and restores the previous binding afterwards
    @Override
    public void renderToFramebuffer(FramebufferTarget target, Viewport viewport) {
        GlUtil.prepare();

        int[] currentFbo = new int[1];
        // Records the current binding so it can be put back after the draw; both rebinds are
        // skipped when the target is already bound.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currentFbo, 0);

        if (currentFbo[0] != target.getFramebuffer()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.getFramebuffer());
        }

        GLES20.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The inherited outputTexture is bound on unit 1 as an external OES texture, and the
        // sampler uniform is pointed at that same unit.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, outputTexture);
        GLES20.glUniform1i(inputTextureUniform, 1);

        textureBuffer.position(0);
        // Two floats per vertex feed attributes the shader declares as vec4, so GL fills z = 0 and
        // w = 1; w = 1 is what lets a translation in the transform matrix move the coordinates.
        GLES20.glVertexAttribPointer(
                texCoordAttrib, 2,
                GLES20.GL_FLOAT, false,
                0, textureBuffer
        );

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(
                positionAttrib, 2,
                GLES20.GL_FLOAT, false,
                0, vertexBuffer
        );

        GLES20.glUniformMatrix4fv(
                textureTransformLoc, 1,
                false, transformMatrix, 0
        );

        // Four vertices as a triangle strip form the quad; glFinish blocks until the GPU has
        // completed it before the earlier framebuffer is rebound.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();

        if (currentFbo[0] != target.getFramebuffer()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currentFbo[0]);
        }
    }

    @Override
    public void render(Viewport viewport){
        GlUtil.prepare();

        GLES20.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, outputTexture);
        GLES20.glUniform1i(inputTextureUniform, 1);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(
                texCoordAttrib, 2,
                GLES20.GL_FLOAT, false,
                0, textureBuffer
        );

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(
                positionAttrib, 2,
                GLES20.GL_FLOAT, false,
                0, vertexBuffer
        );

        GLES20.glUniformMatrix4fv(
                textureTransformLoc, 1,
                false, transformMatrix, 0
        );

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
    }

    /**
     * Keeps the array reference as given and reads it at each draw, so later writes to the same
     * array take effect on the next frame.
     */
    public void setTransformMatrix(float[] matrix) {
        transformMatrix = matrix;
    }
}
