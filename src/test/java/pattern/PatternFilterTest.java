/*
 * Tests PatternFilter on the host, with filters built over the application's AssetManager. One
 * test checks how the pattern layer's texture coordinates follow the photo ratio once a pattern is
 * loaded. The other checks that setting the same one-file Multiple pattern twice ends.
 */
package pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alvobex.blendcamera.CameraRenderer.PhotoRatio;

import gpu.filter.GpuFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pattern.PatternConfig.PatternBlendType;
import pattern.PatternConfig.PatternRandomType;

@RunWith(RobolectricTestRunner.class)
public class PatternFilterTest {
    /**
     * Copies the four x,y pairs held in textureBuffer2; the position is reset first because a
     * relative get advances it.
     */
    private static float[] patternCoords(PatternFilter filter) {
        float[] coords = new float[8];
        filter.textureBuffer2.position(0);
        filter.textureBuffer2.get(coords);
        return coords;
    }

    @Test
    public void aLoadedPatternIsAlignedToThePhotoRatio() {
        PatternFilter filter = new PatternFilter(RuntimeEnvironment.getApplication().getAssets());
        filter.setPhotoRatio(PhotoRatio.PhotoRatio1x1);
        // Without a pattern the ratio is only stored.
        assertArrayEquals(GpuFilter.TEXTURE_COORDS, patternCoords(filter), 0f);

        // A normal (not hidden) pattern, as every shipped one is.
        filter.setPattern(new PatternConfig("Dots", "dots_en.jpg", PatternRandomType.PatternRandomTypeNone,
                PatternBlendType.PatternBlendTypeAlpha, "dots", "dots.png", 0.8f, false));
        // Square photos use RATIO_1X1_COORDS, 3:2 uses RATIO_3X2_COORDS, and 4:3 goes back to the
        // full-texture GpuFilter.TEXTURE_COORDS.
        assertArrayEquals(PatternFilter.RATIO_1X1_COORDS, patternCoords(filter), 0f);

        filter.setPhotoRatio(PhotoRatio.PhotoRatio3x2);
        assertArrayEquals(PatternFilter.RATIO_3X2_COORDS, patternCoords(filter), 0f);
        filter.setPhotoRatio(PhotoRatio.PhotoRatio4x3);
        assertArrayEquals(GpuFilter.TEXTURE_COORDS, patternCoords(filter), 0f);
    }

    @Test
    public void aMultipleImagePatternWithOneFileCanBeSetTwice() throws Exception {
        PatternFilter filter = new PatternFilter(RuntimeEnvironment.getApplication().getAssets());
        // Random type Multiple with a single file name, so index 0 is the only one a pick can land
        // on.
        PatternConfig single = new PatternConfig("One", "confetti_en.jpg", PatternRandomType.PatternRandomTypeMultiple,
                PatternBlendType.PatternBlendTypeAlpha, "confetti", "confetti_1.png", 0.8f, false);
        // Runs on its own daemon thread with a 20 second join bound, so a second pick that never
        // finishes fails the assert instead of stalling the run, and the stuck thread cannot keep
        // the JVM alive.
        Thread setTwice = new Thread(() -> {
            filter.setPattern(single);
            filter.setPattern(single);
        });
        setTwice.setDaemon(true);
        setTwice.start();
        setTwice.join(20000);
        assertFalse("the second pick never ends", setTwice.isAlive());
        assertEquals(0, filter.lastMultipleIndex);
    }
}
