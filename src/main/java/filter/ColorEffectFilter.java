/*
 * Runs a fragment shader that multiplies each texel by a 4x4 colour matrix and blends the result
 * with the original colour by an intensity, keeping the input's alpha. The effect and intensity
 * live on the GPU as uniforms. Each setter uploads only when the value changes, and makes the
 * program current first, because glUniform calls act on the program in use.
 */
package filter;

import android.opengl.GLES20;

import com.alvobex.blendcamera.R;

import gpu.filter.GpuFilter;

/**
 * Colour effects for the edit screen. Each effect is a colour matrix; intensity mixes from the
 * original colour (0) to the full effect (1). ColorEffectNormal is the identity.
 */
public class ColorEffectFilter extends GpuFilter {
    public enum ColorEffect {
        ColorEffectNormal,
        ColorEffectMono,
        ColorEffectSepia,
        ColorEffectWarm,
        ColorEffectCool
    }

    public static final int EFFECT_COUNT = ColorEffect.values().length;

    /**
     * Labels in enum order.
     */
    public static final int[] EFFECT_NAMES = {
            R.string.ColorEffectNameNormal,
            R.string.ColorEffectNameMono,
            R.string.ColorEffectNameSepia,
            R.string.ColorEffectNameWarm,
            R.string.ColorEffectNameCool
    };

    /**
     * Column-major 4x4 matrices in enum order: column i holds what input channel i adds to the
     * output r, g, b and a.
     */
    public static final float[][] EFFECT_MATRICES = {
            {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1},
            {0.299f, 0.299f, 0.299f, 0, 0.587f, 0.587f, 0.587f, 0, 0.114f, 0.114f, 0.114f, 0, 0, 0, 0, 1},
            {0.393f, 0.349f, 0.272f, 0, 0.769f, 0.686f, 0.534f, 0, 0.189f, 0.168f, 0.131f, 0, 0, 0, 0, 1},
            {1.1f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 1},
            {0.9f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1.15f, 0, 0, 0, 0, 1}
    };

    public ColorEffect effect;
    public float intensity;
    /**
     * Uniform locations, looked up once from the program in the constructor and reused by every
     * upload.
     */
    public int colorMatrixLocation;
    public int intensityLocation;

    public ColorEffectFilter() {
        // The product is clamped to 0..1 before mixing. For Warm at intensity 0.5, a red of 0.5
        // becomes 1.1 × 0.5 = 0.55, and mix(0.5, 0.55, 0.5) gives 0.525; a red of 1.0 would reach
        // 1.1 and be clamped back to 1.0.
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying lowp vec2 texCoordVarying;\nvoid main()\n{\ngl_Position = position;\ntexCoordVarying = inputTextureCoordinate;\n}\n",
                "varying lowp vec2 texCoordVarying;\nuniform sampler2D inputImageTexture;\nuniform lowp mat4 colorMatrix;\nuniform lowp float intensity;\nvoid main()\n{\nlowp vec4 color = texture2D(inputImageTexture, texCoordVarying);\nlowp vec4 effectColor = colorMatrix * color;\ngl_FragColor = vec4(mix(color.rgb, clamp(effectColor.rgb, 0.0, 1.0), intensity), color.a);\n}\n");
        this.colorMatrixLocation = this.program.getUniformLocation("colorMatrix");
        this.intensityLocation = this.program.getUniformLocation("intensity");
        // These sentinels differ from any real value, so the setEffect and setIntensity calls
        // below skip their early return and the uniforms get their first upload.
        this.effect = null;
        this.intensity = -1;
        setEffect(ColorEffect.ColorEffectNormal);
        setIntensity(1.0f);
    }

    public ColorEffect getEffect() {
        return this.effect;
    }

    public void setEffect(ColorEffect effect) {
        // Identity compare, which for enum constants is equality; an unchanged effect costs no GL
        // call.
        if (this.effect == effect) {
            return;
        }
        this.effect = effect;
        this.program.use();
        // The matrix is picked by ordinal, so EFFECT_MATRICES must keep the enum's order. false
        // means no transpose, which matches the column-major layout.
        GLES20.glUniformMatrix4fv(this.colorMatrixLocation, 1, false, EFFECT_MATRICES[effect.ordinal()], 0);
    }

    public float getIntensity() {
        return this.intensity;
    }

    public void setIntensity(float intensity) {
        // Exact float compare: only the identical value skips the upload, and any other value,
        // however close, uploads again.
        if (this.intensity == intensity) {
            return;
        }
        this.intensity = intensity;
        this.program.use();
        GLES20.glUniform1f(this.intensityLocation, intensity);
    }
}
