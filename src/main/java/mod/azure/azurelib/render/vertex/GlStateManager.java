package mod.azure.azurelib.render.vertex;

import java.nio.FloatBuffer;

import org.lwjgl.opengl.GL11;

/**
 * Reads GL state.
 */
public final class GlStateManager {

    /**
     * Static helpers only, so the constructor is private and never called.
     */
    private GlStateManager() {
    }

    /** Writes the value of pname, such as a matrix, into buffer from its position. */
    public static void getFloat(int pname, FloatBuffer buffer) {
        // Fills the buffer from its current position, so callers flip or rewind it before reading
        // the values back.
        GL11.glGetFloat(pname, buffer);
    }
}
