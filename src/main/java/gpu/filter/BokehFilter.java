/*
 * Applies a ring-sampled bokeh blur to an input texture and blends through an AlphaBlendFilter
 * installed as the chain's buffer; this class forwards its alpha and mode settings to that buffer.
 * Before blurring, setOutputSize resamples the input through a plain innerFilter so that the blur
 * sees an image whose longer side is maxDimension. It also keeps the width and height uniforms
 * equal to the sampled size. The render entry points refresh that resampled copy on dirty stages
 * before handing control to FilterChain.
 */
package gpu.filter;

import android.opengl.GLES20;

import app.secure.Size;
import app.secure.SizeUtils;
import app.secure.Viewport;
import com.alvobex.blendcamera.R;

public class BokehFilter extends FilterChain implements ViewportStage {
   public float width;
   public float height;
   public int maxTextureSize;
   public float maxDimension;
   public int widthLocation;
   public int heightLocation;
   public int samplesLocation;
   public int ringsLocation;
   /**
    * Plain pass-through filter used only to resample the input; its slot 0 framebuffer holds the
    * copy.
    */
   public GpuFilter innerFilter;
   /**
    * Longer side that bindTexture scales toward; maxDimension plays the same role for the
    * resampled input.
    */
   public int targetDimension;

   public BokehFilter() {
      // Ring i has i*samples taps on a circle of radius i steps, so 6 samples and 6 rings give
      // 6*(1+2+...+6) = 126 taps plus the centre. Each tap is weighted mix(1, i/rings, 0.2),
      // giving 0.8333 for ring 1 and 1.0 for ring 6. Taps brighter than luminance 0.9 are boosted
      // by (lum - 0.9)*21. blur is fixed at 1.0, so the spacing is 3 texels plus a tiny noise
      // term.
      super("precision highp float;\nvarying vec2 texCoordVarying;\nuniform sampler2D inputImageTexture;\nuniform float inputImageTextureWidth;\nuniform float inputImageTextureHeight;\nuniform int inputSamplesValue;\nuniform int inputRingsValue;\nfloat PI = 3.14159265;\nfloat width;\nfloat height;\nvec2 texel;\nint samples;\nint rings;\nfloat bias = 0.2;\nfloat fringe = 0.7;\nfloat threshold = 0.9;\nfloat gain = 21.0;\nfloat namount = 0.0001;\nfloat maxblur = 3.0;\nvec2 rand(vec2 coord)\n{\nfloat noiseX = ((fract(1.0-coord.s*(width/2.0))*0.25)+(fract(coord.t*(height/2.0))*0.75))*2.0-1.0;\nfloat noiseY = ((fract(1.0-coord.s*(width/2.0))*0.75)+(fract(coord.t*(height/2.0))*0.25))*2.0-1.0;\nreturn vec2(noiseX,noiseY);\n}\nvec3 color(vec2 coords,float blur)\n{\nvec3 col = vec3(0.0);\ncol.r = texture2D(inputImageTexture,coords + vec2(0.0,1.0)*texel*fringe*blur).r;\ncol.g = texture2D(inputImageTexture,coords + vec2(-0.866,-0.5)*texel*fringe*blur).g;\ncol.b = texture2D(inputImageTexture,coords + vec2(0.866,-0.5)*texel*fringe*blur).b;\nvec3 lumcoeff = vec3(0.299,0.587,0.114);\nfloat lum = dot(col.rgb, lumcoeff);\nfloat thresh = max((lum-threshold)*gain, 0.0);\nreturn col+mix(vec3(0.0),col,thresh*blur);\n}\nvoid main()\n{\nwidth = inputImageTextureWidth;\nheight = inputImageTextureHeight;\ntexel = vec2(1.0/width,1.0/height);\nsamples = inputSamplesValue;\nrings = inputRingsValue;\nfloat blur = 1.0;\nvec2 noise = rand(texCoordVarying.xy)*namount*blur;\nfloat w = (1.0/width)*blur*maxblur+noise.x;\nfloat h = (1.0/height)*blur*maxblur+noise.y;\nvec3 col = vec3(0.0);\nif(blur < 0.05)\n{\ncol = texture2D(inputImageTexture, texCoordVarying.xy).rgb;\n}\nelse\n{\ncol = texture2D(inputImageTexture, texCoordVarying.xy).rgb;\nfloat s = 1.0;\nint ringsamples;\nfor (int i = 1; i <= rings; i += 1)\n{\nringsamples = i * samples;\nfor (int j = 0 ; j < ringsamples ; j += 1)\n{\nfloat step = PI*2.0 / float(ringsamples);\nfloat pw = (cos(float(j)*step)*float(i));\nfloat ph = (sin(float(j)*step)*float(i));\ncol += color(texCoordVarying.xy + vec2(pw*w,ph*h),blur)*mix(1.0,(float(i))/(float(rings)),bias);\ns += 1.0*mix(1.0,(float(i))/(float(rings)),bias);\n}\n}\ncol /= s;\n}\ngl_FragColor.rgb = col;\ngl_FragColor.a = 1.0;\n}\n");
      // The later casts of buffer to AlphaBlendFilter rely on this instance staying the buffer.
      setBuffer(new AlphaBlendFilter());
      this.widthLocation = this.me.program.getUniformLocation("inputImageTextureWidth");
      this.heightLocation = this.me.program.getUniformLocation("inputImageTextureHeight");
      this.samplesLocation = this.me.program.getUniformLocation("inputSamplesValue");
      this.ringsLocation = this.me.program.getUniformLocation("inputRingsValue");
      this.width = 0.0f;
      this.height = 0.0f;
      // Capped at 4096 even when the device allows more.
      this.maxTextureSize = Math.min(SizeUtils.getMaxTextureSize(), 4096);
      this.maxDimension = 1704.0f;
      this.innerFilter = new GpuFilter();
      this.me.program.use();
      this.targetDimension = 1704;
      // Samples and rings are set only here; the GL calls need the program that was made current
      // just above.
      GLES20.glUniform1i(this.samplesLocation, 6);
      GLES20.glUniform1i(this.ringsLocation, 6);
   }

   @Override
   public void renderStage(int stage) {
      // The copy in innerFilter slot 0 is redrawn only when this stage is dirty and me's texture
      // is not the one innerFilter reads. That is the case after setOutputSize has taken its
      // resampling branch.
      if (this.dirty[stage] && this.me.getTextureId() != this.innerFilter.getTextureId()) {
         this.innerFilter.drawSlot(0);
      }
      super.renderStage(stage);
   }

   @Override
   public void renderInto(FramebufferTarget framebuffer, Viewport viewport) {
      // The dirty flag is read for the slot that findFramebufferSlot picks for this target.
      int slot = this.me.findFramebufferSlot(framebuffer);
      if (this.dirty[slot] && this.me.getTextureId() != this.innerFilter.getTextureId()) {
         this.innerFilter.drawSlot(0);
      }
      super.renderInto(framebuffer, viewport);
   }

   @Override
   public void bindTexture(Size size, int slot, float scale) {
      // Example: if the fitted size is 3408x2556, maxD is 3408 and the scale passed on is
      // 1704/3408 = 0.5.
      Size scaledSize = SizeUtils.scaleToFit(size, this.maxTextureSize);
      float maxD = scaledSize.getWidth();
      if (scaledSize.getWidth() < scaledSize.getHeight()) {
         maxD = scaledSize.getHeight();
      }
      float downscaleFactor = this.targetDimension / maxD;
      this.me.bindTexture(scaledSize, slot, downscaleFactor);
   }

   @Override
   public void setOutputSize(int textureId, Size size) {
      // innerFilter always receives the original texture, so it is the source for any resampling
      // below.
      this.innerFilter.setOutputSize(textureId, size);
      Size targetSize = new Size(0.0f, 0.0f);
      float maxD = size.getWidth();
      if (size.getWidth() < size.getHeight()) {
         maxD = size.getHeight();
      }
      // Inputs whose longer side differs from maxDimension are first resampled through the inner filter
      if (Math.abs((int) (maxD - this.maxDimension)) != 0) {
         // Landscape or square inputs, whose longer side is the width, pin the width to
         // maxDimension and derive the height from the aspect ratio. For 3408x2556 the height is
         // 1704/(3408/2556) = 1278.
         if (Math.abs((int) (maxD - size.getWidth())) == 0) {
            targetSize.setWidth(this.maxDimension);
            targetSize.setHeight(this.maxDimension / (size.getWidth() / size.getHeight()));
         } else {
            targetSize.setHeight(this.maxDimension);
            targetSize.setWidth(this.maxDimension / (size.getHeight() / size.getWidth()));
         }
         // Slot 0 of innerFilter is sized to the target at scale 1 and drawn once now; its texture
         // then becomes the blur's input.
         this.innerFilter.bindTexture(targetSize, 0, 1.0f);
         this.innerFilter.drawSlot(0);
         this.me.setOutputSize(this.innerFilter.getFramebuffer(0).getTexture(), this.innerFilter.getFramebuffer(0).getSize());
      } else {
         // targetSize must hold the real input size here too, because it feeds the size uniforms
         // below.
         targetSize.set(size.getWidth(), size.getHeight());
         this.me.setOutputSize(textureId, size);
      }
      // The shader derives its texel step and noise from these uniforms, so they must follow the
      // texture the blur actually samples.
      updateSizeUniforms(targetSize);
   }

   @Override
   public void render(Viewport viewport) {
      // render always checks the dirty flag of stage 1.
      if (this.dirty[1] && this.me.getTextureId() != this.innerFilter.getTextureId()) {
         this.innerFilter.drawSlot(0);
      }
      super.render(viewport);
   }

   /**
    * Skips the GL calls when neither dimension changed, using exact float comparison.
    */
   public final void updateSizeUniforms(Size size) {
      if (this.width != size.getWidth() || this.height != size.getHeight()) {
         this.width = size.getWidth();
         this.height = size.getHeight();
         this.me.program.use();
         GLES20.glUniform1f(this.widthLocation, this.width);
         GLES20.glUniform1f(this.heightLocation, this.height);
      }
   }

   /**
    * This accessor and the ones below forward to the blend buffer; the casts hold only while
    * buffer is the AlphaBlendFilter set in the constructor.
    */
   @Override
   public int getLuminanceMode() {
      return ((AlphaBlendFilter) this.buffer).getLuminanceMode();
   }

   @Override
   public void setLuminanceMode(int mode) {
      ((AlphaBlendFilter) this.buffer).setLuminanceMode(mode);
   }

   @Override
   public int getMode() {
      return ((AlphaBlendFilter) this.buffer).getMode();
   }

   @Override
   public void setMode(int mode) {
      ((AlphaBlendFilter) this.buffer).setMode(mode);
   }

   /**
    * Forwards the stage size to the blend buffer rather than to innerFilter.
    */
   @Override
   public void setStageSize(int textureId, Size size) {
      ((AlphaBlendFilter) this.buffer).setStageSize(textureId, size);
   }

   @Override
   public void setAlpha(float alpha) {
      ((AlphaBlendFilter) this.buffer).setAlpha(alpha);
   }

   @Override
   public int getName() {
      return R.string.FilterNameBokeh;
   }
}
