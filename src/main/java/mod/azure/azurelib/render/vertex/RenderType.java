package mod.azure.azurelib.render.vertex;

/**
 * How a batch of vertices is drawn: blending, enchantment glint and the GL primitive mode.
 */
public final class RenderType {

    /**
     * All three fields are final and set once in the constructor, so a render type never changes
     * after it is built.
     */
    private final boolean translucent;
    private final boolean glint;
    private final int glMode;

    /**
     * Nothing is checked here: any GL mode number is accepted as given.
     */
    public RenderType(boolean translucent, boolean glint, int glMode) {
        this.translucent = translucent;
        this.glint = glint;
        this.glMode = glMode;
    }

    public boolean isTranslucent() {
        return this.translucent;
    }

    public boolean isGlint() {
        return this.glint;
    }

    /** GL primitive mode, such as GL_QUADS. */
    public int glMode() {
        return this.glMode;
    }
}
