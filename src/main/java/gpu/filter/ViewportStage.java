package gpu.filter;

/**
 * A sized stage that also carries a luminance mode, a gradient mode and an alpha.
 */
public interface ViewportStage extends SizedStage {
    public int getLuminanceMode();
    public void setLuminanceMode(int mode);
    public int getMode();
    public void setMode(int mode);
    public void setAlpha(float alpha);
}
