/*
 * Defines a soft-light blend stage as a fragment shader handed to AlphaBlendFilter. Each pixel
 * mixes a soft-light result of the photo over the video with the plain video colour, weighted by a
 * photo alpha that is built from gradientMode, ltMode and videoAlpha.
 */
package gpu.filter;

import com.alvobex.blendcamera.R;

public class SoftLightFilter extends AlphaBlendFilter {

    /**
     * Returns a string resource id, not display text.
     */
    @Override
    public int getName() {
        return R.string.FilterNameSoftLight;
    }

    /**
     * photoAlpha starts as 1 - videoAlpha for gradientMode 4. For every other mode it is a ramp
     * across the texture coordinates: 3 is x, 5 is 1 - x, 1 is y, 7 is 1 - y, and 0, 2, 6 and any
     * other value are diagonals. The ramp is then shifted by 1 - 2 * videoAlpha and clamped. At
     * videoAlpha 0.5 the ramp stays as it is; at 0.75, mode 3 at x = 0.6 gives 0.1.
     */
    public SoftLightFilter() {
        // Unless ltMode is 1, photo luminance L with weights 0.299, 0.587, 0.114 gives m = (L -
        // 0.5) * 4 in -2..2, and the alpha is multiplied by m in mode 0 or by -m in mode 2. Mode 3
        // instead sets 0.7 * -m with the video alpha replaced by 0.3 below 0.33 of viewport.w
        // above viewport.y, and 0.64 * m with 0.36 above 0.67. A second shift by 2 - 4 * that
        // video alpha follows, for example +0.8 for 0.3. The result is then scaled by the photo's
        // alpha.
        super("varying lowp vec2 texCoordVarying;\n" +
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
                "if (gradientMode == 4)\n" + // constant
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
                "lowp vec4 softLightColor = vec4(((photoColor.r < 0.5) ? (2.0 * videoColor.r * photoColor.r + videoColor.r * videoColor.r * (1.0 - 2.0 * photoColor.r)) : (sqrt(videoColor.r) * (2.0 * photoColor.r - 1.0) + 2.0 * videoColor.r * (1.0 - photoColor.r)))," +
                "((photoColor.g < 0.5) ? (2.0 * videoColor.g * photoColor.g + videoColor.g * videoColor.g * (1.0 - 2.0 * photoColor.g)) : (sqrt(videoColor.g) * (2.0 * photoColor.g - 1.0) + 2.0 * videoColor.g * (1.0 - photoColor.g)))," +
                "((photoColor.b < 0.5) ? (2.0 * videoColor.b * photoColor.b + videoColor.b * videoColor.b * (1.0 - 2.0 * photoColor.b)) : (sqrt(videoColor.b) * (2.0 * photoColor.b - 1.0) + 2.0 * videoColor.b * (1.0 - photoColor.b)))," +
                "1.0);\n" +
                "gl_FragColor = softLightColor * photoAlpha + videoColor * (1.0 - photoAlpha);\n" +
                "}\n");
    }
}
