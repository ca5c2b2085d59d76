/*
 * Declares what a pipeline stage accepts: an input texture and size, a following GpuFilter, redraw
 * marking, release, and drawing to a slot, a viewport or a framebuffer target.
 */
package gpu.filter;

import app.secure.Size;
import app.secure.Viewport;

public interface Stage {

    public void setOutputSize(int input, Size size);
    public void setNext(GpuFilter output);
    public int getName();
    public void markDirty();
    public void recycle();
    public void draw();
    public void render(Viewport viewport);
    public void renderToFrame(FramebufferTarget target);
    public void bindTexture(Size size, int slot, float factor);
    public void setTransform(float[] transform);
    public void renderFrame(FramebufferTarget target);
}
