/*
 * Draws one bitmap as an alpha-blended overlay quad. The constructor uploads the bitmap once. Each
 * render call rebuilds the quad's clip-space corners from scale, position and rotation, loads a
 * matching 2x2 rotation matrix and draws with blending enabled. The setters only store values, so
 * their changes show from the next render. renderToFramebuffer targets a FramebufferTarget and
 * restores the caller's binding; render draws into whatever framebuffer is bound.
 */
package gpu.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.secure.Size;
import app.secure.Viewport;

public class WatermarkFilter extends GpuFilter {
    /**
     * Pixel size of the uploaded bitmap; its width-to-height ratio sets the quad's height.
     */
    public Size watermarkSize;
    /**
     * Quarter-turn code: 1, 2 and 3 select rotation matrices, and any other value selects the
     * identity.
     */
    public int rotation;
    public WatermarkPosition positionType;
    public float scale;
    /**
     * Four (x, y) corners in triangle-strip order: low x low y, high x low y, low x high y, high x
     * high y. The array is reused on every render.
     */
    public float[] vertices;
    public int rotationMatrixLocation;

    public enum WatermarkPosition {
        WatermarkPositionTopLeft,
        WatermarkPositionTopRight,
        WatermarkPositionBottomLeft,
        WatermarkPositionBottomRight,
        WatermarkPositionBottomCenter;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static WatermarkPosition[] allPositions() {
            return new WatermarkPosition[]{WatermarkPositionTopLeft, WatermarkPositionTopRight, WatermarkPositionBottomLeft, WatermarkPositionBottomRight, WatermarkPositionBottomCenter};
        }
    }

    public WatermarkFilter(Bitmap watermark) {
        // The vertex shader turns each corner by inputRotationMatrix about the clip-space origin
        // and fixes z and w at 1.0; the fragment shader copies the texture colour unchanged.
        super("attribute vec2 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "uniform mat2 inputRotationMatrix;\n" +
                "varying lowp vec2 texCoordVarying;\n" +
                "void main()\n" +
                "{\n" +
                "gl_Position = vec4(inputRotationMatrix * position, 1.0, 1.0);\n" +
                "texCoordVarying = inputTextureCoordinate;\n" +
                "}\n", "varying lowp vec2 texCoordVarying;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "gl_FragColor = texture2D(inputImageTexture, texCoordVarying);\n" +
                "}\n");
        this.rotationMatrixLocation = GlUtil.getUniformLocation("inputRotationMatrix");
        Size[] textureSize = new Size[1];
        // uploadBitmap fills textureSize[0], which supplies the watermark's pixel size below.
        uploadBitmap(watermark, textureSize);
        // The corners stay zero until the first render fills them.
        this.vertices = new float[8];
        this.watermarkSize = new Size(textureSize[0].getWidth(), textureSize[0].getHeight());
        this.rotation = 0;
        this.positionType = WatermarkPosition.WatermarkPositionBottomCenter;
        this.scale = 0.3f;
    }

    @Override
    public void renderToFramebuffer(FramebufferTarget target, Viewport viewport) {
        GlUtil.checkGlError();
        // The quad is rebuilt on every draw from the viewport's size, so it follows viewport
        // changes and setter calls.
        updateVertices(new Size(viewport.getWidth(), viewport.getHeight()));
        int[] currFramebuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currFramebuffer, 0);
        if (currFramebuffer[0] != target.getFramebuffer()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.getFramebuffer());
        }
        GLES20.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
        // GL_ONE, GL_ONE_MINUS_SRC_ALPHA treats source colours as premultiplied by alpha. Blending
        // is disabled again after the draw.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
        GLES20.glUniform1i(this.inputTextureUniform, 1);
        this.textureBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
        GLES20.glDisable(GLES20.GL_BLEND);
        if (currFramebuffer[0] != target.getFramebuffer()) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currFramebuffer[0]);
        }
    }

    /**
     * Builds the quad in clip space, where the viewport spans 2 units per axis, so scale 0.3 gives
     * a width of 0.6, i.e. 30% of the viewport. quadHeight keeps the bitmap's pixel aspect: for a
     * 1080x1920 viewport and a 400x100 bitmap at rotation 0, quadHeight = 0.6 / 4 * 0.5625 = 0.084,
     * which is 324x81 pixels.
     */
    public final void updateVertices(Size size) {
        float width = this.scale * 2.0f;
        float aspect = size.getWidth() / size.getHeight();
        // quad height in clip space, corrected for the viewport and watermark aspect ratios
        float quadHeight;
        // Any rotation other than 0 and 2 takes this branch. With the quarter turns 1 and 3, the
        // quad's x extent lands on the viewport height, so width is rescaled by the aspect and
        // quadHeight is divided by it. In the same example width becomes 0.3375 and quadHeight 0.15,
        // again 324x81 pixels once turned.
        if (this.rotation != 0 && this.rotation != 2) {
            width = width * size.getWidth() / size.getHeight();
            quadHeight = width / (this.watermarkSize.getWidth() / this.watermarkSize.getHeight()) / aspect;
        } else {
            quadHeight = width / (this.watermarkSize.getWidth() / this.watermarkSize.getHeight()) * aspect;
        }
        switch (this.positionType) {
            // Corners in this branch sit 0.1 in from the -1 edges on both axes: x runs from -0.9
            // to width - 0.9 and y from -0.9 to quadHeight - 0.9.
            case WatermarkPositionTopLeft: // top-left
                this.vertices[0] = -0.9f;
                this.vertices[1] = -0.9f;
                this.vertices[2] = -0.9f + width;
                this.vertices[3] = -0.9f;
                this.vertices[4] = -0.9f;
                this.vertices[5] = quadHeight - 0.9f;
                this.vertices[6] = width - 0.9f;
                this.vertices[7] = quadHeight - 0.9f;
                break;
            case WatermarkPositionBottomLeft: // bottom-left
                // The left edge sits 0.1 in from -1, and the higher y edge is at 0.9.
                this.vertices[0] = -0.9f;
                this.vertices[1] = 0.9f - quadHeight;
                this.vertices[2] = width - 0.9f;
                this.vertices[3] = 0.9f - quadHeight;
                this.vertices[4] = -0.9f;
                this.vertices[5] = 0.9f;
                this.vertices[6] = width - 0.9f;
                this.vertices[7] = 0.9f;
                break;
            case WatermarkPositionTopRight: // top-right
                // The right edge is at x = 0.9, and the lower y edge is at -0.9.
                this.vertices[0] = 0.9f - width;
                this.vertices[1] = -0.9f;
                this.vertices[2] = 0.9f;
                this.vertices[3] = -0.9f;
                this.vertices[4] = 0.9f - width;
                this.vertices[5] = quadHeight - 0.9f;
                this.vertices[6] = 0.9f;
                this.vertices[7] = quadHeight - 0.9f;
                break;
            case WatermarkPositionBottomCenter: // bottom-center
                // Centred on x = 0 with the higher y edge at 0.95. With the example above, x runs
                // from -0.3 to 0.3 and y from 0.866 to 0.95.
                this.vertices[0] = 0.0f - (width / 2.0f);
                this.vertices[1] = 0.95f - quadHeight;
                this.vertices[2] = width / 2.0f;
                this.vertices[3] = 0.95f - quadHeight;
                this.vertices[4] = 0.0f - (width / 2.0f);
                this.vertices[5] = 0.95f;
                this.vertices[6] = width / 2.0f;
                this.vertices[7] = 0.95f;
                break;
            default:
                // The default covers WatermarkPositionBottomRight: the right edge is at x = 0.9
                // and the higher y edge at y = 0.9.
                this.vertices[0] = 0.9f - width;
                this.vertices[1] = 0.9f - quadHeight;
                this.vertices[2] = 0.9f;
                this.vertices[3] = 0.9f - quadHeight;
                this.vertices[4] = 0.9f - width;
                this.vertices[5] = 0.9f;
                this.vertices[6] = 0.9f;
                this.vertices[7] = 0.9f;
                break;
        }
        setVertexCoords(this.vertices);
        float[] matrix = new float[4];
        // Entries are column-major because glUniformMatrix2fv is called with transpose false. Case
        // 1 maps (x, y) to (y, -x), case 3 maps it to (-y, x) and case 2 to (-x, -y). Because the
        // turn is about the origin, a corner-placed quad moves to another corner. For example,
        // with 2 the bottom-centre quad's y range 0.866..0.95 becomes -0.95..-0.866.
        switch (this.rotation) {
            case 1:
                matrix[0] = 0.0f;
                matrix[1] = -1.0f;
                matrix[2] = 1.0f;
                matrix[3] = 0.0f;
                break;
            case 2:
                matrix[0] = -1.0f;
                matrix[1] = 0.0f;
                matrix[2] = 0.0f;
                matrix[3] = -1.0f;
                break;
            case 3:
                matrix[0] = 0.0f;
                matrix[1] = 1.0f;
                matrix[2] = -1.0f;
                matrix[3] = 0.0f;
                break;
            default:
                matrix[0] = 1.0f;
                matrix[1] = 0.0f;
                matrix[2] = 0.0f;
                matrix[3] = 1.0f;
                break;
        }
        // Loaded on each call, so the rotation uniform always matches the rotation used to size
        // the quad.
        GLES20.glUniformMatrix2fv(this.rotationMatrixLocation, 1, false, matrix, 0);
    }

    @Override
    public void render(Viewport viewport) {
        GlUtil.checkGlError();
        updateVertices(new Size(viewport.getWidth(), viewport.getHeight()));
        GLES20.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
        // Blending is switched on only for this draw and switched off again after it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
        GLES20.glUniform1i(this.inputTextureUniform, 1);
        this.textureBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Takes effect at the next render, where updateVertices reads it.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setPosition(WatermarkPosition position) {
        this.positionType = position;
    }

    /**
     * A fraction of the viewport width at rotation 0 or 2, applied at the next render.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
