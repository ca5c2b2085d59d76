package gpu.filter;

/**
 * A sized stage that also carries a target, a mode and an alpha.
 */
public interface ViewportStage extends SizedStage {
    public int getTarget();
    public void setTarget(int t);
    public int getMode();
    public void setMode(int t);
    public void setAlpha(float a);
}
