/*
 * Defines a color-burn blend of two textures as one fragment shader handed to AlphaBlendFilter.
 * For each pixel the shader derives a weight, photoAlpha, from gradientMode and videoAlpha. Unless
 * ltMode is 1, it then reshapes that weight by the first texture's luminance. It scales the weight
 * by that texel's alpha and mixes the burn result over the second texture's color with it. Besides
 * the two samplers, the shader reads the uniforms videoAlpha, gradientMode, ltMode and viewport.
 */
package gpu.filter;

import com.alvobex.blendcamera.R;

/**
 * Differs from the other AlphaBlendFilter subclasses in this package only in its name resource and
 * its final color formula; the weight computation in the shader is identical text.
 */
public class ColorBurnFilter extends AlphaBlendFilter {

    @Override
    public int getName() {
        // Returns the int id of a string resource, not the text itself.
        return R.string.FilterNameColorBurn;
    }

    /**
     * Gradient weights: mode 4 uses 1 - videoAlpha directly and skips the first clamp. Modes 0-3
     * and 5-7 are linear ramps over the texture coordinate, and any other value falls to the last
     * diagonal ramp. Each ramp is shifted down by 2*videoAlpha - 1 and clamped to 0..1. So
     * videoAlpha 0.5 leaves the ramp unchanged, while 0.75 turns x = 0.8 under mode 3 into 0.3 and
     * zeroes everything left of x = 0.5.
     */
    public ColorBurnFilter() {
        // burnColor is 1 - (1 - video) / photo per channel, computed only while videoAlpha is
        // below 1.0; otherwise it stays white. Example: video 0.6 and photo 0.8 give 1 - 0.4/0.8 =
        // 0.5. With a final weight of 0.4, that channel comes out as 0.5*0.4 + 0.6*0.6 = 0.56.
        super(
                "varying lowp vec2 texCoordVarying;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "uniform lowp float videoAlpha;\n" +
                        "uniform lowp int gradientMode;\n" +
                        "uniform lowp int ltMode;\n" +
                        "uniform mediump vec4 viewport;\n" +
                    "void main()\n" +
                    "{\n" +
                        "lowp vec4 photoColor = texture2D(inputImageTexture, texCoordVarying);\n" +
                        "lowp vec4 videoColor = texture2D(inputImageTexture2, texCoordVarying);\n" +

                        "lowp vec4 whiteColor = vec4(1.0);\n" +
                        "lowp vec4 burnColor = whiteColor;\n" +
                        "if (videoAlpha < 1.0)\n" +
                        "burnColor = whiteColor - (whiteColor - videoColor) / photoColor;\n" +

                        "lowp float photoAlpha;\n" +

                        "if (gradientMode == 4)\n" +
                            "photoAlpha = (1.0 - videoAlpha);\n" +
                        "else if (gradientMode == 0)\n" +
                            "photoAlpha = (texCoordVarying.x + texCoordVarying.y) / 2.0;\n" +
                        "else if (gradientMode == 1)\n" +
                            "photoAlpha = texCoordVarying.y;\n" +
                        "else if (gradientMode == 2)\n" +
                            "photoAlpha = (1.0 - texCoordVarying.x + texCoordVarying.y) / 2.0;\n" +
                        "else if (gradientMode == 3)\n" +
                            "photoAlpha = texCoordVarying.x;\n" +
                        "else if (gradientMode == 5)\n" +
                            "photoAlpha = 1.0 - texCoordVarying.x;\n" +
                        "else if (gradientMode == 6)\n" +
                            "photoAlpha = (texCoordVarying.x + 1.0 - texCoordVarying.y) / 2.0;\n" +
                        "else if (gradientMode == 7)\n" +
                            "photoAlpha = 1.0 - texCoordVarying.y;\n" +
                        "else\n" +
                            "photoAlpha = (2.0 - texCoordVarying.x - texCoordVarying.y) / 2.0;\n" +

                        "if (gradientMode != 4)\n" +
                        "photoAlpha = clamp(photoAlpha - (videoAlpha * 2.0 - 1.0), 0.0, 1.0);\n" +

                        "lowp float videoAlphaMod = videoAlpha;\n" +
                        "if (ltMode != 1)\n" +
                        "{\n" +
                        "lowp vec3 lumcoeff = vec3(0.299,0.587,0.114);\n" +
                        "lowp float photoLum = dot(photoColor.rgb, lumcoeff);\n" +
                        "lowp float photoLumMuti = (photoLum - 0.5) * 4.0;\n" +
                            "if (ltMode == 0)\n" +
                            "photoAlpha = photoAlpha * photoLumMuti;\n" +
                            "else if (ltMode == 2)\n" +
                            "photoAlpha = photoAlpha * (0.0 - photoLumMuti);\n" +
                            "else if (ltMode == 3)\n" +
                            "{\n" +
                            "lowp float heightPercentage = (gl_FragCoord.y - viewport.y) / viewport.w;\n" +
                            "if (heightPercentage < 0.33)\n" +
                            "{\n" +
                            "photoAlpha = 0.7 * (0.0 - photoLumMuti);\n" +
                            "videoAlphaMod = 0.3;\n" +
                            "}\n" +
                            "else if (heightPercentage > 0.67)\n" +
                            "{\n" +
                            "photoAlpha = 0.64 * photoLumMuti;\n" +
                            "videoAlphaMod = 0.36;\n" +
                            "}\n" +
                            "}\n" +
                        "}\n" +

                        "if (ltMode != 1)\n" +
                        "photoAlpha = clamp(photoAlpha - (videoAlphaMod * 4.0 - 2.0), 0.0, 1.0);\n" +
                        "photoAlpha = photoAlpha * photoColor.a;\n" +
                        "gl_FragColor = burnColor * photoAlpha + videoColor * (1.0 - photoAlpha);\n" +
                    "}\n"
        );
    }
}
