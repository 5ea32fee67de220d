// Stand-in for the host: LWJGL 2's GL11, with no OpenGL context behind it. It only keeps the model-view and
// projection matrices (column-major, identity until loaded) so they can be read back.
package org.lwjgl.opengl;

import java.nio.FloatBuffer;

public final class GL11 {

    public static final int GL_QUADS = 7;
    public static final int GL_MODELVIEW_MATRIX = 0x0BA6;
    public static final int GL_PROJECTION_MATRIX = 0x0BA7;
    public static final int GL_MODELVIEW = 0x1700;
    public static final int GL_PROJECTION = 0x1701;

    private static final float[] MODELVIEW = identity();
    private static final float[] PROJECTION = identity();
    private static float[] current = MODELVIEW;

    private static float[] identity() {
        return new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
    }

    public static void glMatrixMode(int mode) {
        current = mode == GL_PROJECTION ? PROJECTION : MODELVIEW;
    }

    /** Loads 16 floats from the buffer's position into the current matrix, leaving the position as it was. */
    public static void glLoadMatrix(FloatBuffer m) {
        for (int i = 0; i < 16; i++) {
            current[i] = m.get(m.position() + i);
        }
    }

    /** Writes the asked matrix from the buffer's position, leaving the position as it was. */
    public static void glGetFloat(int pname, FloatBuffer params) {
        // Any pname but the projection matrix reads the model-view here; OpenGL returns the state
        // asked for.
        float[] matrix = pname == GL_PROJECTION_MATRIX ? PROJECTION : MODELVIEW;
        for (int i = 0; i < 16; i++) {
            params.put(params.position() + i, matrix[i]);
        }
    }
}
