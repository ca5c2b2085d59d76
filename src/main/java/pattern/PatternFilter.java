/*
 * Blends a pattern image from the app assets over the camera photo on the GPU, using one of four
 * fragment shaders. The constructor builds one program per blend type, indexed by ordinal.
 * setPattern releases the old texture, loads a bitmap (cropped or picked by the random type),
 * uploads it as the second texture, makes the matching program current and rereads the inherited
 * locations. setPhotoRatio changes the pattern's texture coordinates only once a pattern is
 * loaded, and setPattern reapplies the stored ratio at its end. The GL calls need a current GL
 * context on the calling thread.
 */
package pattern;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.alvobex.blendcamera.CameraRenderer.PhotoRatio;

import gpu.filter.GpuFilter;
import gpu.filter.VideoBlendFilter;

import app.secure.Size;

import pattern.PatternConfig.PatternBlendType;

import shader.ShaderProgram;

import java.io.IOException;
import java.io.InputStream;

public class PatternFilter extends VideoBlendFilter {
    public AssetManager assetManager;
    /**
     * Holds one program per blend type, indexed by ordinal; it is filled in the constructor and
     * only read afterwards.
     */
    public ShaderProgram[] blendPrograms;
    /**
     * Kept even while no pattern is loaded, so setPattern can apply it later.
     */
    public PhotoRatio photoRatio = PhotoRatio.PhotoRatio4x3;
    /**
     * Becomes true after the first setPattern that loads a file; until then, ratio changes only
     * store the ratio.
     */
    public boolean hasPattern = false;
    /**
     * Left edge of the previous random crop, in bitmap pixels, used to steer the next crop away
     * from it.
     */
    public int lastCutX;
    /**
     * File index chosen last time for the multiple type.
     */
    public int lastMultipleIndex;

    /**
     * The y range spans 1.1667 - (-0.1667) = 4/3 instead of 1, split equally above and below,
     * while x keeps its full 0 to 1 range.
     */
    public static final float[] RATIO_1X1_COORDS = {
            0, -0.1667f,
            1, -0.1667f,
            0, 1.1667f,
            1, 1.1667f
    };

    /**
     * Here x spans 1 + 2/16 = 9/8, which equals (3/2)/(4/3), and y keeps its 0 to 1 range.
     */
    public static final float[] RATIO_3X2_COORDS = {
            -1.0f / 16f, 0.0f,
            1.0f + 1.0f / 16f, 0.0f,
            -1.0f / 16f, 1.0f,
            1.0f + 1.0f / 16f, 1.0f,
    };



    public PatternFilter(AssetManager assetManager) {
        // The base filter gets the plain alpha mix: the pattern's alpha times globalAlpha weights
        // the pattern colour over the photo, and output alpha is always 1.
        super(
"varying lowp vec2 texCoordVarying;\n" +
"varying lowp vec2 texCoordVarying2;\n" +
"uniform sampler2D inputImageTexture;\n" +
"uniform sampler2D inputImageTexture2;\n" +
"uniform lowp float globalAlpha;\n" +
"void main()\n" +
"{\n" +
"lowp vec4 photoColor = texture2D(inputImageTexture, texCoordVarying);\n" +
"lowp vec4 patternColor = texture2D(inputImageTexture2, texCoordVarying2);\n" +
"patternColor.a = patternColor.a * globalAlpha;\n" +
"gl_FragColor = vec4(mix(photoColor.rgb, patternColor.rgb, patternColor.a), 1.0);\n" +
"}\n"
        );

        this.assetManager = assetManager;

        // Both fields start at -1, which no file index equals, so the first multiple draw is
        // accepted at once.
        lastCutX = -1;
        lastMultipleIndex = -1;

        // The array is indexed by PatternBlendType ordinal. Every constant needs a program below,
        // or the loop below hits null.
        blendPrograms = new ShaderProgram[PatternBlendType.values().length];

        // The alpha slot reuses the program inherited from the base filter; the loop below starts
        // at the next ordinal, so this slot is not linked there.
        blendPrograms[PatternBlendType.PatternBlendTypeAlpha.ordinal()] = program;

        // Soft light works per channel, with photo a and pattern b: below 0.5 it is 2ab +
        // a²(1-2b), otherwise √a(2b-1) + 2a(1-b). For example, a 0.25 and b 0.75 give 0.5·0.5 +
        // 2·0.25·0.25 = 0.375. That result is then mixed with the photo by pattern alpha times
        // globalAlpha.
        blendPrograms[PatternBlendType.PatternBlendTypeSoftLight.ordinal()] = new ShaderProgram(
                "" +
                        "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "attribute vec2 inputTextureCoordinate2;\n" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "varying lowp vec2 texCoordVarying2;\n" +
                        "void main()\n" +
                        "{\n" +
                        "gl_Position = position;\n" +
                        "texCoordVarying = inputTextureCoordinate;\n" +
                        "texCoordVarying2 = inputTextureCoordinate2;\n" +
                        "}\n" +
                        "",
                "" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "varying lowp vec2 texCoordVarying2;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "uniform lowp float globalAlpha;\n" +
                        "void main()\n" +
                        "{\n" +
                        "lowp vec4 photoColor = texture2D(inputImageTexture, texCoordVarying);\n" +
                        "lowp vec4 patternColor = texture2D(inputImageTexture2, texCoordVarying2);\n" +
                        "lowp vec4 softLightColor = vec4(\n" +
                        "((patternColor.r < 0.5) ? (2.0 * photoColor.r * patternColor.r + photoColor.r * photoColor.r * (1.0 - 2.0 * patternColor.r)) : (sqrt(photoColor.r) * (2.0 * patternColor.r - 1.0) + 2.0 * photoColor.r * (1.0 - patternColor.r))),\n" +
                        "((patternColor.g < 0.5) ? (2.0 * photoColor.g * patternColor.g + photoColor.g * photoColor.g * (1.0 - 2.0 * patternColor.g)) : (sqrt(photoColor.g) * (2.0 * patternColor.g - 1.0) + 2.0 * photoColor.g * (1.0 - patternColor.g))),\n" +
                        "((patternColor.b < 0.5) ? (2.0 * photoColor.b * patternColor.b + photoColor.b * photoColor.b * (1.0 - 2.0 * patternColor.b)) : (sqrt(photoColor.b) * (2.0 * patternColor.b - 1.0) + 2.0 * photoColor.b * (1.0 - patternColor.b))),\n" +
                        "1.0);\n" +
                        "patternColor.a = patternColor.a * globalAlpha;\n" +
                        "gl_FragColor = vec4(mix(photoColor.rgb, softLightColor.rgb, patternColor.a), 1.0);\n" +
                        "}\n" +
                        ""
        );

        // Lighten keeps the larger of photo and pattern per channel (for example, 0.3 and 0.6 give
        // 0.6) before the same alpha mix.
        blendPrograms[PatternBlendType.PatternBlendTypeLighten.ordinal()] = new ShaderProgram(
                "" +
                        "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "attribute vec2 inputTextureCoordinate2;\n" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "varying lowp vec2 texCoordVarying2;\n" +
                        "void main()\n" +
                        "{\n" +
                        "gl_Position = position;\n" +
                        "texCoordVarying = inputTextureCoordinate;\n" +
                        "texCoordVarying2 = inputTextureCoordinate2;\n" +
                        "}\n" +
                        "",
                "" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "varying lowp vec2 texCoordVarying2;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "uniform lowp float globalAlpha;\n" +
                        "void main()\n" +
                        "{\n" +
                        "lowp vec4 photoColor = texture2D(inputImageTexture, texCoordVarying);\n" +
                        "lowp vec4 patternColor = texture2D(inputImageTexture2, texCoordVarying2);\n" +
                        "lowp vec4 lightenColor = max(photoColor, patternColor);\n" +
                        "patternColor.a = patternColor.a * globalAlpha;\n" +
                        "gl_FragColor = vec4(mix(photoColor.rgb, lightenColor.rgb, patternColor.a), 1.0);\n" +
                        "}\n" +
                        ""
        );

        // Multiply takes the per-channel product (for example, 0.5 and 0.8 give 0.4), so for
        // inputs in 0..1 the result is never brighter than either input before the alpha mix.
        blendPrograms[PatternBlendType.PatternBlendTypeMultiply.ordinal()] = new ShaderProgram(
                "" +
                        "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "attribute vec2 inputTextureCoordinate2;\n" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "varying lowp vec2 texCoordVarying2;\n" +
                        "void main()\n" +
                        "{\n" +
                        "gl_Position = position;\n" +
                        "texCoordVarying = inputTextureCoordinate;\n" +
                        "texCoordVarying2 = inputTextureCoordinate2;\n" +
                        "}\n" +
                        "",
                "" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "varying lowp vec2 texCoordVarying2;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "uniform lowp float globalAlpha;\n" +
                        "void main()\n" +
                        "{\n" +
                        "lowp vec4 photoColor = texture2D(inputImageTexture, texCoordVarying);\n" +
                        "lowp vec4 patternColor = texture2D(inputImageTexture2, texCoordVarying2);\n" +
                        "lowp vec4 multiplyColor = patternColor * photoColor;\n" +
                        "patternColor.a = patternColor.a * globalAlpha;\n" +
                        "gl_FragColor = vec4(mix(photoColor.rgb, multiplyColor.rgb, patternColor.a), 1.0);\n" +
                        "}\n" +
                        ""
        );

        // Runs from the soft light ordinal to the end, so it covers every slot after alpha and
        // depends on alpha being declared first.
        for (int i = PatternBlendType.PatternBlendTypeSoftLight.ordinal(); i < PatternBlendType.values().length; i++) {
            blendPrograms[i].addAttribute("position");
            blendPrograms[i].addAttribute("inputTextureCoordinate");
            blendPrograms[i].addAttribute("inputTextureCoordinate2");

            // A failed link prints the three logs, clears the slot and throws, so the constructor
            // does not complete.
            if (!blendPrograms[i].link()) {
                System.out.print("Program link log: " + blendPrograms[i].getProgramLog());
                System.out.print("Fragment shader compile log: " + blendPrograms[i].getFragmentShaderLog());
                System.out.print("Vertex shader compile log: " + blendPrograms[i].getVertexShaderLog());
                blendPrograms[i] = null;
                throw new RuntimeException("Filter shader link failed");
            }

            // The inherited location fields are overwritten on every pass, so after the loop they
            // hold the multiply program's locations until setPattern rereads them for the chosen
            // program.
            positionAttrib = blendPrograms[i].getAttribLocation("position");
            texCoordAttrib = blendPrograms[i].getAttribLocation("inputTextureCoordinate");
            textureCoord2Location = blendPrograms[i].getAttribLocation("inputTextureCoordinate2");
            // Enabled vertex attribute arrays are GL context state tied to a location, not kept
            // inside a program.
            blendPrograms[i].use();
            GLES20.glEnableVertexAttribArray(positionAttrib);
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
            GLES20.glEnableVertexAttribArray(textureCoord2Location);
        }
    }

    /**
     * Maps a photo ratio to the pattern's texture coordinates; 4:3 and any unlisted ratio use the
     * base filter's default coordinates.
     */
    public final float[] coordsForRatio(PhotoRatio ratio) {
        float[] textureCoords;
        switch (ratio) {
            case PhotoRatio4x3:
                textureCoords = GpuFilter.TEXTURE_COORDS;
                break;
            case PhotoRatio3x2:
                textureCoords = RATIO_3X2_COORDS;
                break;
            case PhotoRatio1x1:
                textureCoords = RATIO_1X1_COORDS;
                break;
            default:
                textureCoords = GpuFilter.TEXTURE_COORDS;
                break;
        }
        return textureCoords;
    }

    /**
     * Always stores the ratio but pushes coordinates only while a pattern is loaded; setPattern
     * applies the stored ratio when it finishes.
     */
    public void setPhotoRatio(PhotoRatio photoRatio) {
        this.photoRatio = photoRatio;
        if (hasPattern) {
            setTextureCoords(coordsForRatio(photoRatio));
        }
    }

    /**
     * The previous texture is released first, and a null pattern stops right after that release.
     */
    public void setPattern(PatternConfig pattern) {
        releaseTexture();

        if (null == pattern) {
            return;
        }

        try {
            Size[] uploadedSize = new Size[1];
            switch (pattern.randomType) {
                case PatternRandomTypeCut: {
                    // Cut reads only the first file name and crops a vertical strip of full
                    // height.
                    InputStream in = assetManager.open("pattern/"+pattern.fileNames[0]);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    int width = bitmap.getWidth();
                    int margin = 4;
                    int height = bitmap.getHeight();
                    // The strip width is height·3/4 (margin 4). For example, a 3000×1000 image
                    // gives a 750×1000 strip and remain 2250.
                    Size patternSize = new Size((float) height/margin*(margin-1), height);
                    int remain = width - (int)patternSize.getWidth();
                    // An image no wider than the strip is uploaded uncropped.
                    if (remain <= 0) {
                        uploadBitmap2(bitmap, uploadedSize);
                    } else {
                        int cutX;
                        // on wide images, keep the new crop away from the previous one
                        do {
                            // Math.random() is below 1, so cutX covers 0..remain inclusive, for
                            // example 0..2250.
                            cutX = (int)(Math.random()*(remain+1));
                            // Only images wider than three strips of width w are restricted. Then
                            // there are remain+1 > 2w+1 positions and fewer than 2w are rejected,
                            // so an allowed cutX always exists. For example, w 750 with lastCutX
                            // 1000 rejects 251..1749.
                            if (width > 3*patternSize.getWidth()) {
                                if (cutX > lastCutX-patternSize.getWidth() && cutX < lastCutX+patternSize.getWidth()) {
                                    continue;
                                }
                            }
                            break;
                        } while (true);

                        // Remembered per filter, so the next cut call avoids this position even if
                        // it loads a different pattern.
                        lastCutX = cutX;
                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cutX, 0, (int)patternSize.getWidth(), (int)patternSize.getHeight());
                        uploadBitmap2(croppedBitmap, uploadedSize);
                    }
                } break;
                case PatternRandomTypeNone: {
                    // With no random choice, the first file is uploaded whole.
                    InputStream in = assetManager.open("pattern/" + pattern.fileNames[0]);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    uploadBitmap2(bitmap, uploadedSize);
                } break;
                case PatternRandomTypeMultiple: {
                    int index;
                    do {
                        // The index is drawn again until it differs from the previous pick, so two
                        // calls in a row never show the same file, unless there is only one.
                        index = (int)(Math.random()*pattern.fileNames.length);
                        // Clamps to the last index, keeping the pick inside the array.
                        index = Math.min(index, pattern.fileNames.length-1);
                        if (lastMultipleIndex != index || pattern.fileNames.length == 1) {
                            break;
                        }
                    } while (true);

                    lastMultipleIndex = index;
                    InputStream in = assetManager.open("pattern/"+pattern.fileNames[index]);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    uploadBitmap2(bitmap, uploadedSize);
                } break;
            }
        } catch (IOException e) {
            return;
        }

        // Chooses the shader by blend ordinal; use() must come before glUniform1f, which writes to
        // the program currently in use.
        program = blendPrograms[pattern.blendType.ordinal()];
        program.use();
        GLES20.glUniform1f(program.getUniformLocation("globalAlpha"), pattern.alpha);

        // Locations differ between programs, so the inherited fields are reread for the one just
        // chosen.
        positionAttrib = program.getAttribLocation("position");
        texCoordAttrib = program.getAttribLocation("inputTextureCoordinate");
        textureCoord2Location = program.getAttribLocation("inputTextureCoordinate2");
        inputTextureUniform =  program.getUniformLocation("inputImageTexture");
        inputTexture2Location = program.getUniformLocation("inputImageTexture2");

        // A pattern is now loaded, so the following setPhotoRatio applies its ratio coordinates.
        hasPattern = true;
        setPhotoRatio(photoRatio);
    }
}
