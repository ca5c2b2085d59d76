package gpu.filter;

import app.secure.Size;

/**
 * A stage whose size can be set separately for each slot.
 */
public interface SizedStage extends Stage {
    void setStageSize(int slot, Size size);
}
