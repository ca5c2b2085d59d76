/*
 * Connects a GpuFilter built from the given shaders, me, to a second GpuFilter, buffer. buffer
 * reads me's framebuffer for a slot and draws it onward, and its result for that slot can be
 * forwarded to a following filter, next. me is redrawn into a slot only while that slot's dirty
 * flag is set, so markDirty must follow any input change or older framebuffer contents are reused.
 * Every drawing path returns without drawing until setBuffer has supplied a buffer.
 */
package gpu.filter;

import app.secure.Size;
import app.secure.Viewport;

public class FilterChain implements Stage {

    public GpuFilter me;
    // Per slot: the slot of "me" has to be drawn again before it is passed on
    public boolean[] dirty;
    /**
     * Draws me's slot output onward; while null, no method here draws anything.
     */
    public GpuFilter buffer;
    /**
     * Gets buffer's slot texture and size as its input; while null, buffer renders straight to a
     * viewport or target instead.
     */
    public GpuFilter next;

    public FilterChain(String fragment) {
        this(
                "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "varying lowp vec2 texCoordVarying;\n" +
                        "void main()\n" +
                        "{\n" +
                        "gl_Position = position;\n" +
                        "texCoordVarying = inputTextureCoordinate;\n" +
                        "}\n",
                fragment
        );
    }

    public FilterChain(String vertex, String fragment) {
        me = new GpuFilter(vertex, fragment);
        // Four slots, all clean at first, so me is not redrawn before markDirty. Slot numbers
        // index this array directly and must lie in 0..3.
        dirty = new boolean[4];
        for (int i = 0; i < 4; i++) {
            this.dirty[i] = false;
        }
        buffer = null;
        next = null;
    }

    @Override
    public void setNext(GpuFilter n) {
        this.next = n;
    }

    @Override
    public void setOutputSize(int input, Size size) {
        me.setOutputSize(input, size);
    }

    @Override
    public int getName() {
        return me.getName();
    }

    @Override
    public void bindTexture(Size size, int slot, float factor) {
        me.bindTexture(size, slot, factor);
    }

    public void setBuffer(GpuFilter b) {
        this.buffer = b;
    }

    @Override
    public void markDirty() {
        for (int i = 0; i < 4; i++) {
            this.dirty[i] = true;
        }
    }

    /**
     * Works on slot 1 only. Without next, buffer renders to a viewport the size of me's slot. With
     * next, buffer draws into its own slot framebuffer, whose texture and size become next's input
     * before next draws.
     */
    @Override
    public void draw() {
        if (buffer == null) return;
        if (next == null) {
            renderDefault();
        } else {
            renderStage(1);
            next.setOutputSize(
                    buffer.getFramebuffer(1).getTexture(),
                    buffer.getFramebuffer(1).getSize());
            next.draw();
        }
    }

    @Override
    public void render(Viewport viewport) {
        if (buffer == null) return;
        if (dirty[1]) {
            me.drawSlot(1);
            dirty[1] = false;
        }
        Size slotSize = me.getSlotSize(1);
        buffer.bindTexture(slotSize, 1, GpuFilter.getScaleFactor(1));
        buffer.setOutputSize(
                me.getFramebuffer(1).getTexture(),
                me.getFramebuffer(1).getSize());
        buffer.render(viewport);
    }

    @Override
    public void renderToFrame(FramebufferTarget target) {

        Viewport viewport = new Viewport(0, 0, (int) (target.getSize().getWidth()), (int) (target.getSize().getHeight()));

        renderInto(target, viewport);

    }

    /**
     * Only buffer is recycled; me and next are left untouched.
     */
    @Override
    public void recycle(){

        if (buffer != null) {

            buffer.recycle();

        }

    }

    @Override
    public void setTransform(float[] transform) {
        me.setTransform(transform);
    }

    /**
     * me.findFramebufferSlot picks the slot from the target. That same slot number is then read
     * back from buffer and passed to next, which renders into the target itself.
     */
    @Override
    public void renderFrame(FramebufferTarget target) {
        if (buffer == null) {
            return;
        }
        if (next == null) {
            renderToFrame(target);
        } else {

            int slot = me.findFramebufferSlot(target);
            renderStage(slot);

            next.setOutputSize(
                    buffer.getFramebuffer(slot).getTexture(),
                    buffer.getFramebuffer(slot).getSize());
            next.renderFrame(target);
        }
    }

    public void renderStage(int slot) {
        if (buffer == null) {
            return;
        }
        if (dirty[slot]) {
            me.drawSlot(slot);
            dirty[slot] = false;
        }
        Size slotSize = me.getSlotSize(slot);
        buffer.bindTexture(slotSize, slot, GpuFilter.getScaleFactor(slot));
        buffer.setOutputSize(me.getFramebuffer(slot).getTexture(), me.getFramebuffer(slot).getSize());
        buffer.drawSlot(slot);
    }

    public void renderInto(FramebufferTarget target, Viewport viewport) {
        if (buffer == null) {
            return;
        }
        int slot = me.findFramebufferSlot(target);
        if (dirty[slot]) {
            me.drawSlot(slot);
            dirty[slot] = false;
        }

        Size slotSize = me.getSlotSize(slot);
        buffer.bindTexture(slotSize, slot, GpuFilter.getScaleFactor(slot));
        buffer.setOutputSize(me.getFramebuffer(slot).getTexture(), me.getFramebuffer(slot).getSize());
        buffer.renderToFramebuffer(target, viewport);
    }

    public void renderDefault() {
        Size slotSize = me.getSlotSize(1);
        render(new Viewport(0, 0, (int)slotSize.getWidth(), (int)slotSize.getHeight()));
    }
}
