package app.secure;

/**
 * A GL viewport: the lower-left corner and the size, in whole pixels.
 */
public class Viewport {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Viewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
