/*
 * Defines a dodge-style blend of two textures as a fragment shader handed to AlphaBlendFilter,
 * with the same gradient and luminance weighting as the other blend filters here. Once photoAlpha
 * is settled, the shader builds two candidate colors per channel and uses a step comparison to
 * pick one. It always writes an opaque result with alpha 1.0.
 */
package gpu.filter;

import com.alvobex.blendcamera.R;

/**
 * Unlike the other blend filters in this package, the final color is picked per channel from two
 * formulas rather than produced by one mix.
 */
public class ColorDodgeFilter extends AlphaBlendFilter {

    @Override
    public int getName() {
        // Returns the int id of a string resource, not the text itself.
        return R.string.FilterNameColorDodge;
    }

    /**
     * ltMode 1 skips the luminance step entirely. Otherwise luminance is the dot product with
     * (0.299, 0.587, 0.114), mapped to (lum - 0.5) * 4, so mid-grey gives 0 and white gives 2.
     * Mode 0 multiplies the weight by that term and mode 2 by its negation. A second clamp then
     * subtracts 4*videoAlphaMod - 2, which is zero at 0.5. So a white texel doubles a 0.3 weight
     * to 0.6, and a black one clamps it to 0.
     */
    public ColorDodgeFilter() {
        // With a = photoAlpha, firstBlendColor is a(1-a) plus the a-weighted mix of photo and
        // video. secondBlendColor divides video*a by 1 - overlayRGB, where overlayRGB is photo / a
        // held to 0..0.99, so the divisor stays at least 0.01. colorChoice is 1, choosing the
        // second, where a(1-a) is at least photo(1-a) + video*a. Example: a 0.5 with photo and
        // video both 0.2 gives 0.2 <= 0.25, overlayRGB 0.4, and a result of 0.1/0.6 + 0.2, about
        // 0.37.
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

                    "lowp vec3 baseOverlayAlphaProduct = vec3(photoAlpha * (1.0 - photoAlpha));\n" +
                    "lowp vec3 rightHandProduct = photoColor.rgb * photoAlpha + videoColor.rgb * (1.0 - photoAlpha);\n" +
                    "lowp vec3 firstBlendColor = baseOverlayAlphaProduct + rightHandProduct;\n" +
                    "lowp vec3 overlayRGB = clamp((photoColor.rgb / clamp(photoAlpha, 0.01, 1.0)) * step(0.0, photoAlpha), 0.0, 0.99);\n" +
                    "lowp vec3 secondBlendColor = (videoColor.rgb * photoAlpha) / (1.0 - overlayRGB) + rightHandProduct;\n" +
                    "lowp vec3 colorChoice = step((photoColor.rgb * (1.0 - photoAlpha) + videoColor.rgb * photoAlpha), baseOverlayAlphaProduct);\n" +
                    "gl_FragColor = vec4(mix(firstBlendColor, secondBlendColor, colorChoice), 1.0);\n" +
 "}\n"
        );
    }
}
