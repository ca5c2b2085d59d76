/*
 * Blends two textures, inputImageTexture and inputImageTexture2, using a per-pixel weight computed
 * in the fragment shader. The weight comes from the video alpha, one of nine gradient modes over
 * the texture coordinates, and an optional luminance stage with four modes. The Java side only
 * mirrors these three values and uploads them as uniforms when they change. The drawing methods
 * also upload the current viewport, which luminance mode 3 needs to split the frame into bands.
 */
package gpu.filter;

import android.opengl.GLES20;

import app.secure.Viewport;
import com.alvobex.blendcamera.R;

public class AlphaBlendFilter extends VideoBlendFilter implements ViewportStage {
   public int videoAlphaLocation;
   public float videoAlpha;
   public int gradientMode;
   public int gradientModeLocation;
   public int ltMode;
   public int ltModeLocation;

   /**
    * Uniform locations are looked up once. The setters then push the starting values: alpha 0.5,
    * gradient mode 4 and luminance mode 1. For an opaque first input, this gives an even mix with
    * photo weight 1 - 0.5 = 0.5 and the luminance stage skipped.
    */
   public AlphaBlendFilter(String fragmentShaderSource) {
      super(fragmentShaderSource);
      this.videoAlphaLocation = this.program.getUniformLocation("videoAlpha");
      setAlpha(0.5f);

      this.gradientModeLocation = this.program.getUniformLocation("gradientMode");
      setMode(4);

      this.ltModeLocation = this.program.getUniformLocation("ltMode");
      setLuminanceMode(1);
   }

   public AlphaBlendFilter() {
      // Mode 4 weights the first input by 1 - videoAlpha. Every other mode takes a coordinate
      // gradient and shifts it by videoAlpha*2 - 1, so alpha 0.75 subtracts 0.5 before the result
      // is clamped to 0..1. Luminance mode 1 skips the luminance stage. Modes 0 and 2 scale the
      // weight by (lum - 0.5)*4 or by its negation. Mode 3 overrides the weight below 0.33 and
      // above 0.67 of the viewport height. The weight is finally multiplied by the first input's
      // alpha.
      this("varying lowp vec2 texCoordVarying;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nuniform lowp float videoAlpha;\nuniform lowp int gradientMode;\nuniform lowp int ltMode;\nuniform mediump vec4 viewport;\nvoid main()\n{\nlowp vec4 photoColor = texture2D(inputImageTexture, texCoordVarying);\nlowp vec4 videoColor = texture2D(inputImageTexture2, texCoordVarying);\nlowp float photoAlpha;\nif (gradientMode == 4)\nphotoAlpha = (1.0 - videoAlpha);\nelse if (gradientMode == 0)\nphotoAlpha = (texCoordVarying.x + texCoordVarying.y) / 2.0;\nelse if (gradientMode == 1)\nphotoAlpha = texCoordVarying.y;\nelse if (gradientMode == 2)\nphotoAlpha = (1.0 - texCoordVarying.x + texCoordVarying.y) / 2.0;\nelse if (gradientMode == 3)\nphotoAlpha = texCoordVarying.x;\nelse if (gradientMode == 5)\nphotoAlpha = 1.0 - texCoordVarying.x;\nelse if (gradientMode == 6)\nphotoAlpha = (texCoordVarying.x + 1.0 - texCoordVarying.y) / 2.0;\nelse if (gradientMode == 7)\nphotoAlpha = 1.0 - texCoordVarying.y;\nelse\nphotoAlpha = (2.0 - texCoordVarying.x - texCoordVarying.y) / 2.0;\nif (gradientMode != 4)\nphotoAlpha = clamp(photoAlpha - (videoAlpha * 2.0 - 1.0), 0.0, 1.0);\nlowp float videoAlphaMod = videoAlpha;\nif (ltMode != 1)\n{\nlowp vec3 lumcoeff = vec3(0.299,0.587,0.114);\nlowp float photoLum = dot(photoColor.rgb, lumcoeff);\nlowp float photoLumMuti = (photoLum - 0.5) * 4.0;\nif (ltMode == 0)\nphotoAlpha = photoAlpha * photoLumMuti;\nelse if (ltMode == 2)\nphotoAlpha = photoAlpha * (0.0 - photoLumMuti);\nelse if (ltMode == 3)\n{\nlowp float heightPercentage = (gl_FragCoord.y - viewport.y) / viewport.w;\nif (heightPercentage < 0.33)\n{\nphotoAlpha = 0.7 * (0.0 - photoLumMuti);\nvideoAlphaMod = 0.3;\n}\nelse if (heightPercentage > 0.67)\n{\nphotoAlpha = 0.64 * photoLumMuti;\nvideoAlphaMod = 0.36;\n}\n}\n}\nif (ltMode != 1)\nphotoAlpha = clamp(photoAlpha - (videoAlphaMod * 4.0 - 2.0), 0.0, 1.0);\nphotoAlpha = photoAlpha * photoColor.a;\ngl_FragColor = photoColor * photoAlpha + videoColor * (1.0 - photoAlpha);\n}\n");
   }

   @Override
   public int getLuminanceMode() {
      return this.ltMode;
   }

   @Override
   public int getMode() {
      return this.gradientMode;
   }

   /**
    * Uploads the viewport before delegating, so the band test in luminance mode 3 measures against
    * the area actually drawn. use() comes first because glUniform writes to the current program.
    */
   @Override
   public void renderToFramebuffer(FramebufferTarget framebuffer, Viewport viewport) {
      this.program.use();
      GLES20.glUniform4f(this.program.getUniformLocation("viewport"), viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
      super.renderToFramebuffer(framebuffer, viewport);
   }

   /**
    * Same viewport upload as renderToFramebuffer, for drawing into whatever framebuffer is
    * currently bound.
    */
   @Override
   public void render(Viewport viewport) {
      this.program.use();
      GLES20.glUniform4f(this.program.getUniformLocation("viewport"), viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
      super.render(viewport);
   }

   @Override
   public void setLuminanceMode(int mode) {
      // Values outside 0..3 are ignored silently, and an unchanged value skips the GL call.
      if (this.ltMode == mode || mode < 0 || mode >= 4) {
         return;
      }
      this.ltMode = mode;
      this.program.use();
      GLES20.glUniform1i(this.ltModeLocation, this.ltMode);
   }

   @Override
   public void setMode(int mode) {
      // Accepts 0..8. Mode 8 falls to the shader's final else, the diagonal gradient (2 - x -
      // y)/2.
      if (this.gradientMode == mode || mode < 0 || mode >= 9) {
         return;
      }
      this.gradientMode = mode;
      this.program.use();
      GLES20.glUniform1i(this.gradientModeLocation, this.gradientMode);
   }

   @Override
   public void setAlpha(float alpha) {
      // Uses an exact float comparison, so any change, however small, triggers an upload.
      if (this.videoAlpha != alpha) {
         this.videoAlpha = alpha;
         this.program.use();
         GLES20.glUniform1f(this.videoAlphaLocation, this.videoAlpha);
      }
   }

   @Override
   public int getName() {
      return R.string.FilterNameAlphaBlend;
   }
}
