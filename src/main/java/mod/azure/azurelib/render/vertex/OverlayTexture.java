package mod.azure.azurelib.render.vertex;

/**
 * Overlay texture coordinates.
 */
public final class OverlayTexture {

    /** Packed coordinates of no overlay: u 0 in the low 16 bits, v 10 in the high 16. */
    public static final int NO_OVERLAY = 0x000A0000;

    /**
     * Constants only, so the private constructor blocks instances.
     */
    private OverlayTexture() {
    }
}
