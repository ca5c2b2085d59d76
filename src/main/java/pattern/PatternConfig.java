/*
 * Holds one pattern as read-only values: which asset files it uses, how one image is chosen or
 * cropped from them, which blend mixes it over the photo, and at what opacity. Both enums are
 * looked up by position, from stored integers and by ordinal, so the order of their constants must
 * not change.
 */
package pattern;

public class PatternConfig {
    public final String title;
    public final String thumbnail;
    public final PatternRandomType randomType;
    public final PatternBlendType blendType;
    public final String category;
    public final String[] fileNames;
    public final float alpha;
    public final boolean hidden;

    public PatternConfig(String title, String thumbnail, PatternRandomType randomType, PatternBlendType blendType, String category, String fileNames, float alpha, boolean hidden) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.randomType = randomType;
        this.blendType = blendType;
        this.category = category;
        // The semicolon list is split once here. For example, "a.png;b.png" gives two names, and a
        // list without semicolons gives one.
        this.fileNames = fileNames.split(";");
        this.alpha = alpha;
        this.hidden = hidden;
    }

    public enum PatternRandomType {
        PatternRandomTypeNone,
        PatternRandomTypeCut, //random cut horizontal;
        PatternRandomTypeMultiple; //multiple images;

        public static PatternRandomType[] all() {
            return new PatternRandomType[]{
                    PatternRandomTypeNone,
                    PatternRandomTypeCut,
                    PatternRandomTypeMultiple
            };
        }
    }

    public enum PatternBlendType {
        PatternBlendTypeAlpha,
        PatternBlendTypeSoftLight,
        PatternBlendTypeLighten,
        PatternBlendTypeMultiply;

        public static PatternBlendType[] all() {
            return new PatternBlendType[]{
                    PatternBlendTypeAlpha,
                    PatternBlendTypeSoftLight,
                    PatternBlendTypeLighten,
                    PatternBlendTypeMultiply
            };
        }
    }
}
