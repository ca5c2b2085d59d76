/*
 * Defines a multiply blend of two textures as a fragment shader handed to AlphaBlendFilter. The
 * channel-wise product of both texels is mixed over the second texture's color by a weight,
 * photoAlpha. That weight is derived from gradientMode and videoAlpha, optionally reshaped by
 * luminance under ltMode, and scaled by the first texel's alpha.
 */
package gpu.filter;

import com.alvobex.blendcamera.R;

public class MultiplyFilter extends AlphaBlendFilter {

    @Override
    public int getName() {
        // Returns the int id of a string resource, not the text itself.
        return R.string.FilterNameMultiply;
    }

    /**
     * gradientMode 4 is the one weight that ignores position: it is 1 - videoAlpha and skips the
     * first clamp, and with ltMode 1 it also skips the second, so it reaches the mix unclamped.
     * The diagonal modes average two coordinates. Mode 0 at texture coordinate (0.2, 0.6) gives
     * 0.4 before the videoAlpha shift.
     */
    public MultiplyFilter() {
        // The product is taken on all four components. Example: video 0.8, photo 0.5 and weight
        // 0.6 give a product of 0.4 and an output of 0.8*0.4 + 0.4*0.6 = 0.56. With channels in
        // 0..1 the product never exceeds the video value, so a larger weight can only darken the
        // result.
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

                        "lowp vec4 multiplyColor = videoColor * photoColor;\n" +
                        "gl_FragColor = videoColor * (1.0 - photoAlpha) + multiplyColor * photoAlpha;\n" +
                    "}\n"
        );
    }
}
