/*
 * Blends two textures in one full-quad draw: the inherited outputTexture on unit 1 and
 * secondTextureId on unit 2, each with its own texture-coordinate array, through the fragment
 * shader a subclass passes in. The second input comes either from uploadBitmap2, which takes
 * ownership from uploadTexture's flag, or from setStageSize, which adopts a caller's texture
 * unowned. releaseTexture deletes only owned textures. renderToFramebuffer draws into a
 * FramebufferTarget; render draws into whatever framebuffer is bound.
 */
package gpu.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.secure.Size;
import app.secure.Viewport;

public class VideoBlendFilter extends GpuFilter implements SizedStage {
    /**
     * Pixel size of the second texture, 0 x 0 until a texture is supplied.
     */
    public Size size;
    public static final String[] ATTRIBUTE_NAMES2 = new String[]{"position", "inputTextureCoordinate", "inputTextureCoordinate2"};
    public int inputTexture2Location;
    public int textureCoord2Location;
    public int secondTextureId;
    /**
     * Only an owned texture is deleted by releaseTexture; an adopted one stays with whoever
     * supplied it.
     */
    public boolean ownsTexture2;
    /**
     * A direct, native-order buffer so glVertexAttribPointer can read it; setTextureCoords
     * replaces it whole.
     */
    public FloatBuffer textureBuffer2;

    public VideoBlendFilter(String fragmentShaderCode) {
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate2;\n" +
                "varying lowp vec2 texCoordVarying;\n" +
                "varying lowp vec2 texCoordVarying2;\n" +
                "void main()\n" +
                "{\n" +
                "gl_Position = position;\n" +
                "texCoordVarying = inputTextureCoordinate;\n" +
                "texCoordVarying2 = inputTextureCoordinate2;\n" +
                "}\n", ATTRIBUTE_NAMES2, fragmentShaderCode);
        this.textureCoord2Location = GlUtil.getAttribLocation(ATTRIBUTE_NAMES2[2]);
        this.inputTexture2Location = GlUtil.getUniformLocation("inputImageTexture2");
        // This array is enabled only here; neither draw method enables it again.
        GLES20.glEnableVertexAttribArray(this.textureCoord2Location);
        // The second input uses GpuFilter.TEXTURE_COORDS until setTextureCoords replaces them.
        setTextureCoords(GpuFilter.TEXTURE_COORDS);
        this.secondTextureId = 0;
        this.size = new Size(0.0f, 0.0f);
        this.ownsTexture2 = false;
    }

    @Override
    public void renderToFramebuffer(FramebufferTarget target, Viewport viewport) {
        GlUtil.checkGlError();
        int[] currFramebuffer = new int[1];
        // The caller's binding is saved and restored after the draw, and the bind is skipped when
        // the target is already current.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currFramebuffer, 0);
        if (currFramebuffer[0] != target.getFramebuffer()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.getFramebuffer());
        }
        GLES20.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
        // Units 1 and 2 must match the sampler indices set right after each bind.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
        GLES20.glUniform1i(this.inputTextureUniform, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTextureId);
        GLES20.glUniform1i(this.inputTexture2Location, 2);
        // Each buffer is rewound because glVertexAttribPointer reads from the buffer's current
        // position.
        this.textureBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
        this.textureBuffer2.position(0);
        GLES20.glVertexAttribPointer(this.textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer2);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        // A 4-vertex triangle strip covers the quad; glFinish blocks until drawing completes.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
        if (currFramebuffer[0] != target.getFramebuffer()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currFramebuffer[0]);
        }
    }

    public void releaseTexture() {
        // An adopted texture is left in place, because the id is not cleared while ownsTexture2 is
        // false.
        if (this.secondTextureId != 0 && this.ownsTexture2) {
            int[] textures = {this.secondTextureId};
            GLES20.glDeleteTextures(1, textures, 0);
            this.secondTextureId = 0;
            this.ownsTexture2 = false;
        }
    }

    public void setTextureCoords(float[] coords) {
        // Each float takes 4 bytes, so 8 coordinates (4 vertices) take 32 bytes.
        this.textureBuffer2 = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer2.put(coords).position(0);
    }

    public void uploadBitmap2(Bitmap bitmap, Size[] sizeOut) {
        // Single-element arrays carry the current id and ownership into uploadTexture and bring
        // back whatever it leaves there. sizeOut[0] is read afterwards, so it must hold a Size by
        // then.
        int[] textureId = {this.secondTextureId};
        boolean[] ownsTexture = {this.ownsTexture2};
        uploadTexture(bitmap, sizeOut, textureId, ownsTexture);
        this.secondTextureId = textureId[0];
        this.size.set(sizeOut[0].getWidth(), sizeOut[0].getHeight());
        this.ownsTexture2 = ownsTexture[0];
    }

    @Override
    public void render(Viewport viewport) {
        GlUtil.checkGlError();
        GLES20.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
        GLES20.glUniform1i(this.inputTextureUniform, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTextureId);
        GLES20.glUniform1i(this.inputTexture2Location, 2);
        this.textureBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
        this.textureBuffer2.position(0);
        GLES20.glVertexAttribPointer(this.textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer2);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
    }

    @Override
    public void setStageSize(int textureId, Size size) {
        // Only a different id causes a change: the old texture is released if owned, then the new
        // one is adopted unowned. Passing the current id with a new size leaves size unchanged.
        if (this.secondTextureId != textureId) {
            releaseTexture();
            this.secondTextureId = textureId;
            this.size.set(size.getWidth(), size.getHeight());
            this.ownsTexture2 = false;
        }
    }
}
