/*
 * Defines a lighten blend of two textures as a fragment shader handed to AlphaBlendFilter. Per
 * channel, the larger of the two texel values is mixed over the second texture's color by a
 * weight, photoAlpha. That weight comes from gradientMode and videoAlpha and is optionally
 * reshaped by the first texture's luminance under ltMode. It is then scaled by that texel's alpha
 * before the mix.
 */
package gpu.filter;

import com.alvobex.blendcamera.R;

public class LightenFilter extends AlphaBlendFilter {

    @Override
    public int getName() {
        // Returns the int id of a string resource, not the text itself.
        return R.string.FilterNameLighten;
    }

    /**
     * Under ltMode 3 the band is picked from gl_FragCoord.y, taken relative to viewport.y and
     * divided by viewport.w, so viewport is read as the drawn area's origin y and height. Below
     * 33% the weight becomes 0.7 times the negated luminance term, with videoAlphaMod 0.3. Above
     * 67% it becomes 0.64 times that term, with 0.36. The middle band keeps the gradient weight
     * and videoAlpha.
     */
    public LightenFilter() {
        // max compares all four components, alpha included. Example: weight 0.5, video (0.2, 0.6,
        // 0.4) and photo (0.5, 0.3, 0.4) give lighten (0.5, 0.6, 0.4) and output (0.35, 0.6, 0.4).
        // A weight of 0 reproduces the second texture unchanged, and 1 gives the pure maximum.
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

                        "lowp vec4 lightenColor = max(videoColor, photoColor);\n" +
                        "gl_FragColor = videoColor * (1.0 - photoAlpha) + lightenColor * photoAlpha;\n" +
                    "}\n"
        );
    }
}
