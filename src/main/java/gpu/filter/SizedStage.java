package gpu.filter;

import app.secure.Size;

/**
 * A stage that also reads a second texture of a given size.
 */
public interface SizedStage extends Stage {
    void setStageSize(int textureId, Size size);
}
