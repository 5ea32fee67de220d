/*
 * Tests that AzTranslucencySorter holds translucent GL_QUADS quads and flushes them far to near
 * into the Tessellator stub. The stub's draws list records each draw and is cleared before every
 * test. begin loads the projection and modelview matrices and starts a batch; quad writes four
 * vertices tagged by u; end flushes and renders each draw as its mode followed by its quads' tags.
 * Opaque, glint and non-quad types pass straight through.
 */
package mod.azure.azurelib.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.FloatBuffer;

import mod.azure.azurelib.render.vertex.AzBufferSource;
import mod.azure.azurelib.render.vertex.RenderType;
import mod.azure.azurelib.render.vertex.VertexConsumer;
import net.minecraft.client.renderer.Tessellator;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

class AzTranslucencySorterTest {

    static final RenderType GLASS = new RenderType(true, false, GL11.GL_QUADS);
    /**
     * Column-major, so the -1 in element 11 gives w = -z_eye, a perspective matrix under which
     * quads sort by squared eye distance. ORTHO keeps w = 1 and sorts by depth.
     */
    static final float[] PERSPECTIVE = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, -1, -1, 0, 0, -0.1F, 0};
    static final float[] ORTHO = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1};
    final AzBufferSource buffers = new AzBufferSource();
    final AzTranslucencySorter sorter = new AzTranslucencySorter();

    @BeforeEach
    void clearDraws() {
        Tessellator.field_78398_a.draws.clear();
    }

    static void load(int mode, float... matrix) {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(16);
        buffer.put(matrix).flip();
        GL11.glMatrixMode(mode);
        GL11.glLoadMatrix(buffer);
    }

    /** Loads the projection and a camera 2 back along +z; begins a batch. */
    void begin(float[] projection) {
        load(GL11.GL_PROJECTION, projection);
        // Column-major translation (0, 0, -2): world z -1 becomes eye z -3.
        load(GL11.GL_MODELVIEW, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, -2, 1);
        sorter.begin(buffers, AzTranslucencySorter.DEFAULT_FILTER);
    }

    /** A quad centred on (x, y, z), tagged by u. */
    static void quad(VertexConsumer c, float x, float y, float z, int tag) {
        for (int i = 0; i < 4; i++) {
            // Vertices 0 and 1 sit at x-1 and 2 and 3 at x+1; y alternates -1, +1; v is the vertex
            // index.
            c.vertex(x + (i < 2 ? -1 : 1), y + i % 2 * 2 - 1, z).color(10, 20, 30, 40).uv(tag, i)
                    .uv2(0xF0, 0xA0).normal(1, 2, 3).endVertex();
        }
    }

    /** Ends the batch; each draw as mode:tags of its quads. */
    String end() {
        sorter.end();
        AzTranslucencySorter.endBatch(sorter);
        StringBuilder s = new StringBuilder();
        for (Tessellator.Draw draw : Tessellator.field_78398_a.draws) {
            s.append(draw.mode).append(':');
            // A quad's first vertex carries its tag in u.
            for (int i = 0; i < draw.vertices.size(); i += 4) {
                s.append((int) draw.vertices.get(i).u).append(',');
            }
            s.append(' ');
        }
        return s.toString();
    }

    @Test
    void sortsFarToNearByDistanceUnderPerspectiveAndByDepthUnderOrtho() {
        String drawn = null;
        // The draws list is not cleared between passes, so the last end() string holds the
        // perspective draw followed by the orthographic one.
        for (float[] projection : new float[][] {PERSPECTIVE, ORTHO}) {
            begin(projection);
            quad(sorter.getBuffer(GLASS), 0, 0, -1, 2); // eye (0, 0, -3): distance 9, depth 3
            quad(sorter.getBuffer(GLASS), 10, 0, 1, 0); // eye (10, 0, -1): distance 101, depth 1
            quad(sorter.getBuffer(GLASS), 0, 0, -3, 1); // eye (0, 0, -5): distance 25, depth 5
            drawn = end();
        }
        // Perspective, distances 101, 25, 9: tags 0, 1, 2. Ortho, depths 5, 3, 1: tags 1, 2, 0.
        // Mode 7 is GL_QUADS.
        assertEquals("7:0,1,2, 7:1,2,0, ", drawn);
        Tessellator.Vertex v = Tessellator.field_78398_a.draws.get(0).vertices.get(3);
        // Vertex 3 of tag 0 centred at (10, 0, 1) is at (11, 1, 1) with v 3. Light is packed as v
        // << 16 | u, 0xA0 << 16 | 0xF0.
        assertArrayEquals(new double[] {11, 1, 1, 0, 3, 10, 20, 30, 40, 1, 2, 3, 0xA000F0},
                new double[] {v.x, v.y, v.z, v.u, v.v, v.r, v.g, v.b, v.a, v.nx, v.ny, v.nz, v.brightness});
    }

    @Test
    void unsortedQuadsFollowInCaptureOrderAndRejectedTypesPassThrough() {
        begin(PERSPECTIVE);
        quad(sorter.getBuffer(GLASS), 0, 0, -1, 1);
        sorter.pushUnsorted();
        quad(sorter.getBuffer(GLASS), 0, 0, 1, 3);
        quad(sorter.getBuffer(GLASS), 0, 0, -9, 4);
        sorter.popUnsorted();
        quad(sorter.getBuffer(GLASS), 0, 0, -5, 0);
        quad(sorter.getBuffer(new RenderType(false, false, GL11.GL_QUADS)), 0, 0, 0, 5);
        quad(sorter.getBuffer(new RenderType(true, true, GL11.GL_QUADS)), 0, 0, 0, 6);
        quad(sorter.getBuffer(new RenderType(true, false, 4)), 0, 0, 0, 7);
        // The opaque, glint and mode-4 quads are each drawn on their own first. Sorted quads 0
        // (eye distance 49) and 1 (9) follow far to near. Quads 3 and 4, captured between push and
        // pop, come last in capture order even though 4 is farthest.
        assertEquals("7:5, 7:6, 4:7, 7:0,1,3,4, ", end());
    }

    @Test
    void abortDrawsNothing() {
        begin(PERSPECTIVE);
        quad(sorter.getBuffer(GLASS), 0, 0, 0, 0);
        // Abort drops the captured quad, so end draws nothing; the next batch starts normally.
        sorter.abort();
        assertEquals("", end());
        begin(PERSPECTIVE);
        quad(sorter.getBuffer(GLASS), 0, 0, 0, 1);
        assertEquals("7:1, ", end());
    }

    @Test
    void manyQuadsAllComeOutAndEqualKeysKeepCaptureOrder() {
        begin(PERSPECTIVE);
        StringBuilder expected = new StringBuilder("7:");
        for (int i = 0; i < 100; i++) {
            quad(sorter.getBuffer(GLASS), 0, 0, -(i % 10), i);
            // Quad i sits at z -(i % 10), so larger i % 10 is farther. Order is 9, 19, ..., 99,
            // then 8, 18, ...: position j holds 9 - j / 10 + j % 10 * 10, and equal keys stay in
            // capture order.
            expected.append(9 - i / 10 + i % 10 * 10).append(','); // far to near, ties by capture
        }
        assertEquals(expected + " ", end());
    }
}
