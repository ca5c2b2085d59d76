/*
 * Defines an overlay blend of two textures as a fragment shader handed to AlphaBlendFilter. Each
 * color channel takes one of two formulas, chosen by the second texture's value, and the resulting
 * opaque color is mixed over that texture by a weight, photoAlpha. The weight follows the same
 * gradient, luminance and texel-alpha steps as the other blend filters in this package.
 */
package gpu.filter;

import com.alvobex.blendcamera.R;

/**
 * The overlay formula is written out separately for r, g and b in the shader, so the three channel
 * blocks must stay consistent with each other.
 */
public class OverlayFilter extends AlphaBlendFilter {

    @Override
    public int getName() {
        // Returns the int id of a string resource, not the text itself.
        return R.string.FilterNameOverlay;
    }

    /**
     * The weight is clamped twice: after the gradient ramp, by subtracting 2*videoAlpha - 1, and
     * after the luminance step, by subtracting 4*videoAlphaMod - 2. At videoAlpha 0.5 both shifts
     * are zero. At 1.0 they are 1 and 2, which pushes nearly every weight to 0 so the second
     * texture shows through.
     */
    public OverlayFilter() {
        // A video channel below 0.5 gives 2*video*photo; otherwise the result is 1 -
        // 2(1-photo)(1-video). Both branches equal photo at video 0.5, so the switch has no jump.
        // Example: video 0.3 and photo 0.6 give 0.36, and video 0.7 and photo 0.6 give 1 -
        // 2*0.4*0.3 = 0.76. overlayColor's alpha is fixed at 1.0, so the output alpha is video
        // alpha times (1 - weight) plus the weight.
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

                        "lowp float ra;\n" +
                        "if (videoColor.r < 0.5)\n" +
                        "{\n" +
                            "ra = 2.0 * videoColor.r * photoColor.r;\n" +
                        "}\n" +
                        "else\n" +
                        "{\n" +
                            "ra = 1.0 - 2.0 * (1.0 - photoColor.r) * (1.0 - videoColor.r);\n" +
                        "}\n" +

                        "lowp float ga;\n" +
                        "if (videoColor.g < 0.5)\n" +
                        "{\n" +
                            "ga = 2.0 * videoColor.g * photoColor.g;\n" +
                        "}\n" +
                        "else\n" +
                        "{\n" +
                            "ga = 1.0 - 2.0 * (1.0 - photoColor.g) * (1.0 - videoColor.g);\n" +
                        "}\n" +

                        "lowp float ba;\n" +
                        "if (videoColor.b < 0.5)\n" +
                        "{\n" +
                            "ba = 2.0 * videoColor.b * photoColor.b;\n" +
                        "}\n" +
                        "else\n" +
                        "{\n" +
                            "ba = 1.0 - 2.0 * (1.0 - photoColor.b) * (1.0 - videoColor.b);\n" +
                        "}\n" +
                        "lowp vec4 overlayColor = vec4(ra, ga, ba, 1.0);\n" +
                        "gl_FragColor = videoColor * (1.0 - photoAlpha) + overlayColor * photoAlpha;\n" +
                    "}\n"
        );
    }
}
