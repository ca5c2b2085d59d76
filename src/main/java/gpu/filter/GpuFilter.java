/*
 * Runs one full-screen shader pass over a source texture and can hand its result to a following
 * filter, forming a chain. The constructor links the program, enables the two vertex attributes
 * and builds direct buffers for a quad drawn as a four-vertex triangle strip. The source texture
 * is either uploaded from a Bitmap, in which case it is owned and deleted here, or adopted from
 * another filter through setOutputSize. Up to four framebuffer slots, sized by bindTexture,
 * receive output. draw and renderFrame fill a slot, pass its texture to nextFilter and recurse
 * until the last filter draws to the viewport or target.
 */
package gpu.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.secure.Size;
import app.secure.SizeUtils;
import app.secure.Viewport;
import com.alvobex.blendcamera.R;
import shader.ShaderProgram;

public class GpuFilter implements Stage {

   /**
    * Clip-space corners as x,y pairs in triangle-strip order: bottom-left, bottom-right, top-left,
    * top-right.
    */
   public static final float[] VERTEX_COORDS = new float[] { -1.f, -1.f, 1.f, -1.f, -1.f, 1.f, 1.f, 1.f };

   /**
    * Matches VERTEX_COORDS vertex for vertex, so the whole source texture fills the quad.
    */
   public static final float[] TEXTURE_COORDS = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };

   /**
    * Same layout, but v runs from 0.125 to 0.875, dropping an eighth of the source at each
    * vertical edge.
    */
   public static final float[] CROP_1X1_TEXTURE_COORDS = new float[] { 0.0f, 0.125f, 1.0f, 0.125f, 0.0f, 0.875f, 1.0f, 0.875f };

   /**
    * u runs from 0.056 to 0.944, trimming 0.056 from each horizontal side.
    */
   public static final float[] CROP_3X2_TEXTURE_COORDS = new float[] { 0.056f, 0.0f, 0.944f, 0.0f, 0.056f, 1.0f, 0.944f, 1.0f };

   /**
    * Bound by name before linking, so the vertex shader must declare both attributes.
    */
   public static final String[] ATTRIBUTE_NAMES = new String[] { "position", "inputTextureCoordinate" };

   /**
    * Fitted sizes recorded per slot before bindTexture's scale is applied; slot 1 also sets the
    * default viewport.
    */
   public Size[] slotSizes;
   public FramebufferTarget[] framebuffers;
   /**
    * The texture this filter samples as its input; 0 means none.
    */
   public int outputTexture;
   public Size outputSize;
   /**
    * True only for a texture created by uploadTexture, which is the only kind deleteTexture frees.
    */
   public boolean ownsTexture;
   public GpuFilter nextFilter;
   public int texCoordAttrib;
   public int inputTextureUniform;
   public boolean flipHorizontal;
   public boolean flipVertical;
   /**
    * Unflipped coordinates from setTransform, kept by reference; the flips are applied to a clone.
    */
   public float[] textureCoords;
   public ShaderProgram program;
   public int positionAttrib;
   public FloatBuffer vertexBuffer;
   public FloatBuffer textureBuffer;
   /**
    * Per-filter limit for uploads and slot sizes, at most the device maximum and never above 4096.
    */
   public int maxTextureSize;

   public GpuFilter(String vertexShaderSource, String[] attributeNames, String fragmentShaderSource) {
      this.program = new ShaderProgram(vertexShaderSource, fragmentShaderSource);
      for (int i = 0; i < attributeNames.length; i++) {
         this.program.addAttribute(attributeNames[i]);
      }
      // On link failure, the logs go to stdout and program is cleared before the throw, so the
      // constructor does not complete.
      if (!this.program.link()) {
         System.out.print("Program link log: " + this.program.getProgramLog());
         System.out.print("Fragment shader compile log: " + this.program.getFragmentShaderLog());
         System.out.print("Vertex shader compile log: " + this.program.getVertexShaderLog());
         this.program = null;
         throw new RuntimeException("Filter shader link failed");
      }
      this.positionAttrib = this.program.getAttribLocation("position");
      this.texCoordAttrib = this.program.getAttribLocation("inputTextureCoordinate");
      this.inputTextureUniform = this.program.getUniformLocation("inputImageTexture");
      this.program.use();
      // The attribute arrays are enabled once here; the draw methods only re-point them.
      GLES20.glEnableVertexAttribArray(this.positionAttrib);
      GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
      // Builds vertexBuffer and textureBuffer, which every render call needs.
      setVertexCoords(VERTEX_COORDS);
      setTransform(TEXTURE_COORDS);
      this.maxTextureSize = Math.min(SizeUtils.getMaxTextureSize(), 4096);
      // All four slots start at 0x0 with no framebuffer; bindTexture allocates them.
      this.slotSizes = new Size[4];
      this.framebuffers = new FramebufferTarget[4];
      for (int i = 0; i < 4; i++) {
         this.slotSizes[i] = new Size(0.0f, 0.0f);
         this.framebuffers[i] = null;
      }
      this.outputTexture = 0;
      this.outputSize = new Size(0.0f, 0.0f);
      this.ownsTexture = false;
      this.nextFilter = null;
      this.flipHorizontal = false;
      this.flipVertical = false;
   }

   public GpuFilter(String vertexShaderSource, String fragmentShaderSource) {
      this(vertexShaderSource, ATTRIBUTE_NAMES, fragmentShaderSource);
   }

   public GpuFilter() {
      this("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying lowp vec2 texCoordVarying;\nvoid main()\n{\ngl_Position = position;\ntexCoordVarying = inputTextureCoordinate;\n}\n", "varying lowp vec2 texCoordVarying;\nuniform sampler2D inputImageTexture;\nvoid main()\n{\ngl_FragColor = texture2D(inputImageTexture, texCoordVarying);\n}\n");
   }

   /**
    * Returns 1.0 for every stage; the argument is not read.
    */
   public static float getScaleFactor(int stage) {
      return 1.0f;
   }

   /**
    * Returns a new Size, so changing it does not alter the slot.
    */
   public Size getSlotSize(int slot) {
      return new Size(this.slotSizes[slot].getWidth(), this.slotSizes[slot].getHeight());
   }

   /**
    * Returns null for an index outside 0..3 or for a slot that bindTexture has not allocated.
    */
   public FramebufferTarget getFramebuffer(int slot) {
      if (slot >= 4 || slot < 0) {
         return null;
      }
      return this.framebuffers[slot];
   }

   public int getTextureId() {
      return this.outputTexture;
   }

   /**
    * A plain pass has no blend name of its own; the blend filters override this.
    */
   @Override
   public int getName() {
      return R.string.FilterNameNone;
   }

   @Override
   public void setNext(GpuFilter filter) {
      this.nextFilter = filter;
   }

   /**
    * Saves the current framebuffer binding, binds target only if it differs, and restores the
    * saved binding after drawing. Callers therefore keep their own binding.
    */
   public void renderToFramebuffer(FramebufferTarget framebuffer, Viewport viewport) {
      this.program.use();
      int[] currentFbo = new int[1];
      GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currentFbo, 0);
      if (currentFbo[0] != framebuffer.getFramebuffer()) {
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer.getFramebuffer());
      }
      GLES20.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
      // The sampler reads unit 1, matching glActiveTexture above. The buffer rewinds that follow
      // matter because glVertexAttribPointer reads from a buffer's current position.
      GLES20.glUniform1i(this.inputTextureUniform, 1);
      ((Buffer) this.textureBuffer).position(0);
      GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
      ((Buffer) this.vertexBuffer).position(0);
      GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      // glFinish blocks until the GPU has finished, so the target's contents are complete when
      // this returns.
      GLES20.glFinish();
      if (currentFbo[0] != framebuffer.getFramebuffer()) {
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currentFbo[0]);
      }
   }

   /**
    * Indices outside 0..3 and unallocated slots are ignored without error.
    */
   public void drawSlot(int slot) {
      if (slot < 0 || slot >= 4) {
         return;
      }
      FramebufferTarget fbo = this.framebuffers[slot];
      if (fbo != null) {
         renderToFrame(fbo);
      }
   }

   /**
    * Uses slot 1's recorded size, so bindTexture must have sized slot 1 or the viewport is 0x0.
    */
   public void drawDefaultViewport() {
      Viewport viewport = new Viewport(0, 0, (int) this.slotSizes[1].getWidth(), (int) this.slotSizes[1].getHeight());
      render(viewport);
   }

   /**
    * A repeated value returns early; otherwise the texture buffer is rebuilt.
    */
   public void setFlipHorizontal(boolean hFlip) {
      if (this.flipHorizontal == hFlip) {
         return;
      }
      this.flipHorizontal = hFlip;
      updateTextureCoords();
   }

   public void setFlipVertical(boolean vFlip) {
      if (this.flipVertical == vFlip) {
         return;
      }
      this.flipVertical = vFlip;
      updateTextureCoords();
   }

   /**
    * Values above the device cap are ignored. A new limit affects only later uploads and
    * bindTexture calls.
    */
   public void setMaxSize(int maxSize) {
      if (maxSize <= Math.min(SizeUtils.getMaxTextureSize(), 4096)) {
         this.maxTextureSize = maxSize;
      }
   }

   /**
    * Each vertex is an x,y pair. A horizontal flip swaps x between vertices 0 and 1 and between 2
    * and 3; a vertical flip swaps y between 0 and 2 and between 1 and 3. Both read the unflipped
    * array, so the flips combine the same in either order. Flipping TEXTURE_COORDS horizontally
    * gives {1,0, 0,0, 1,1, 0,1}.
    */
   public final void updateTextureCoords() {
      if (this.textureCoords == null) {
         return;
      }
      float[] flippedCoords = this.textureCoords.clone();
      if (this.flipHorizontal) {
         flippedCoords[0] = this.textureCoords[2];
         flippedCoords[2] = this.textureCoords[0];
         flippedCoords[4] = this.textureCoords[6];
         flippedCoords[6] = this.textureCoords[4];
      }
      if (this.flipVertical) {
         flippedCoords[1] = this.textureCoords[5];
         flippedCoords[3] = this.textureCoords[7];
         flippedCoords[5] = this.textureCoords[1];
         flippedCoords[7] = this.textureCoords[3];
      }
      // Four bytes per float in native byte order, rewound to 0 for GL.
      this.textureBuffer = ByteBuffer.allocateDirect(flippedCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) this.textureBuffer.put(flippedCoords)).position(0);
   }

   /**
    * The arrays carry the texture id and ownership in and out of uploadTexture. outputSize takes
    * the size actually uploaded, which is the fitted size for oversized bitmaps.
    */
   public void uploadBitmap(Bitmap bitmap, Size[] sizes) {
      int[] texId = new int[]{this.outputTexture};
      boolean[] ownsTex = new boolean[]{this.ownsTexture};
      uploadTexture(bitmap, sizes, texId, ownsTex);
      this.outputTexture = texId[0];
      this.outputSize.set(sizes[0].getWidth(), sizes[0].getHeight());
      this.ownsTexture = ownsTex[0];
   }

   /**
    * Reuses textureRef[0] through texSubImage2D only when it is non-zero and ownsTextureRef[0] is
    * true. That path writes into existing storage, so the bitmap is expected to match the first
    * upload's size.
    */
   public void uploadTexture(Bitmap bitmap, Size[] sizeOut, int[] textureRef, boolean[] ownsTextureRef) {
      boolean needsRecycle = false;
      sizeOut[0] = new Size(bitmap.getWidth(), bitmap.getHeight());
      // Bitmaps larger than the texture limit are uploaded as a scaled-down copy
      if (sizeOut[0].getWidth() > this.maxTextureSize || sizeOut[0].getHeight() > this.maxTextureSize) {
         // sizeOut[0] is replaced by the fitted size before the copy is made, so callers see the
         // dimensions that were really uploaded.
         bitmap = Bitmap.createScaledBitmap(bitmap, (int) (sizeOut[0] = SizeUtils.scaleToFit(sizeOut[0], this.maxTextureSize)).getWidth(), (int) sizeOut[0].getHeight(), false);
         // Only this scaled copy is recycled at the end; the caller's bitmap is left alone.
         needsRecycle = true;
      }
      if (textureRef[0] != 0 && ownsTextureRef[0]) {
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureRef[0]);
         GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
      } else {
         // A new texture uses linear filtering and edge clamping without mipmaps, and is marked as
         // owned.
         GLES20.glGenTextures(1, textureRef, 0);
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureRef[0]);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
         GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
         ownsTextureRef[0] = true;
      }
      if (needsRecycle) {
         bitmap.recycle();
      }
   }

   /**
    * Stored as a direct buffer of 4-byte native-order floats and rewound to 0.
    */
   public void setVertexCoords(float[] coords) {
      this.vertexBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) this.vertexBuffer.put(coords)).position(0);
   }

   // First slot at least as large as the target, otherwise the last allocated slot
   public int findFramebufferSlot(FramebufferTarget target) {
      // Example: with slot 0 at 640x480 and slot 1 at 1280x960, a 1000x800 target skips slot 0 and
      // returns 1. A 2000x1500 target fits neither slot and also gets 1, the last allocated. With
      // no slots allocated the result is 0, whose entry is null.
      int result = 0;
      for (int i = 0; i < 4; i++) {
         if (this.framebuffers[i] != null) {
            result = i;
            if (this.framebuffers[i].getSize().getWidth() >= target.getSize().getWidth() && this.framebuffers[i].getSize().getHeight() >= target.getSize().getHeight()) {
               return i;
            }
         }
      }
      return result;
   }

   /**
    * Without a next filter, this draws straight to the default viewport. Otherwise slot 1 must be
    * allocated: this pass fills it, and its texture becomes the next filter's input before that
    * filter draws.
    */
   @Override
   public void draw() {
      if (this.nextFilter == null) {
         drawDefaultViewport();
         return;
      }
      renderToFrame(this.framebuffers[1]);
      this.nextFilter.setOutputSize(this.framebuffers[1].getTexture(), this.framebuffers[1].getSize());
      this.nextFilter.draw();
   }

   /**
    * Like renderToFramebuffer, but draws into whatever framebuffer is currently bound and leaves
    * the binding alone.
    */
   @Override
   public void render(Viewport viewport) {
      this.program.use();
      GLES20.glViewport(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputTexture);
      GLES20.glUniform1i(this.inputTextureUniform, 1);
      ((Buffer) this.textureBuffer).position(0);
      GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
      ((Buffer) this.vertexBuffer).position(0);
      GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glFinish();
   }

   /**
    * The last filter in the chain draws into target itself. Earlier filters draw into their
    * best-fitting slot and pass its texture on, so each intermediate size follows
    * findFramebufferSlot.
    */
   @Override
   public void renderFrame(FramebufferTarget target) {
      if (this.nextFilter == null) {
         renderToFrame(target);
         return;
      }
      int slot = findFramebufferSlot(target);
      renderToFrame(this.framebuffers[slot]);
      this.nextFilter.setOutputSize(this.framebuffers[slot].getTexture(), this.framebuffers[slot].getSize());
      this.nextFilter.renderFrame(target);
   }

   /**
    * The viewport covers the whole target, with fractional sizes truncated to int.
    */
   @Override
   public void renderToFrame(FramebufferTarget target) {
      renderToFramebuffer(target, new Viewport(0, 0, (int) target.getSize().getWidth(), (int) target.getSize().getHeight()));
   }

   /**
    * Releases the allocated framebuffers; the source texture is not deleted here.
    */
   @Override
   public void recycle() {
      for (int i = 0; i < 4; i++) {
         if (this.framebuffers[i] != null) {
            this.framebuffers[i].release();
         }
      }
   }

   /**
    * The same id returns at once, so the recorded size is not updated either. A different id first
    * frees an owned texture and then adopts the new one as not owned, so this filter never deletes
    * another filter's texture.
    */
   @Override
   public void setOutputSize(int textureId, Size size) {
      if (this.outputTexture == textureId) {
         return;
      }
      deleteTexture();
      this.outputTexture = textureId;
      this.outputSize.setWidth(size.getWidth());
      this.outputSize.setHeight(size.getHeight());
      this.ownsTexture = false;
   }

   /**
    * slotSizes keeps the fitted size, while the framebuffer gets the fitted size times scale. A
    * fitted 2000x1000 with scale 0.5 records 2000x1000 and allocates 1000x500. An existing
    * framebuffer is resized rather than replaced.
    */
   @Override
   public void bindTexture(Size size, int slot, float scale) {
      Size scaledSize = SizeUtils.scaleToFit(size, this.maxTextureSize);
      this.slotSizes[slot].setWidth(scaledSize.getWidth());
      this.slotSizes[slot].setHeight(scaledSize.getHeight());
      Size targetSize = new Size(scaledSize.getWidth() * scale, scaledSize.getHeight() * scale);
      if (this.framebuffers[slot] == null) {
         this.framebuffers[slot] = new FramebufferTarget(targetSize);
      } else {
         this.framebuffers[slot].setSize(targetSize);
      }
   }

   /**
    * The array is kept rather than copied, and the buffer is rebuilt with the current flips.
    */
   @Override
   public void setTransform(float[] coords) {
      this.textureCoords = coords;
      updateTextureCoords();
   }

   /**
    * A single pass keeps nothing here to invalidate.
    */
   @Override
   public void markDirty() {
   }

   /**
    * Same save, bind and restore of the framebuffer binding as renderToFramebuffer; color must
    * hold four RGBA entries.
    */
   public void clearFramebuffer(FramebufferTarget target, float[] color) {
      this.program.use();
      int[] currentFbo = new int[1];
      GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currentFbo, 0);
      if (currentFbo[0] != target.getFramebuffer()) {
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.getFramebuffer());
      }
      GLES20.glClearColor(color[0], color[1], color[2], color[3]);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      if (currentFbo[0] != target.getFramebuffer()) {
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, currentFbo[0]);
      }
   }

   /**
    * Only textures this filter created are deleted; adopted ones are left to their owner. The id
    * resets to 0 so that a later upload creates a new texture.
    */
   public void deleteTexture() {
      if (this.outputTexture != 0 && this.ownsTexture) {
         GLES20.glDeleteTextures(1, new int[] {this.outputTexture}, 0);
         this.outputTexture = 0;
         this.ownsTexture = false;
      }
   }
}
