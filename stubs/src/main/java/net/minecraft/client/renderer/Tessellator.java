// Stand-in for the host: Minecraft 1.7.10's Tessellator. Nothing is rendered; each draw is kept, in order, in
// {@link #draws} where a caller can read it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class Tessellator {

    public static final Tessellator field_78398_a = new Tessellator();

    /** One finished draw: its GL mode and its vertices in order. */
    public static final class Draw {
        public final int mode;
        public final List<Vertex> vertices = new ArrayList<>();

        Draw(int mode) {
            this.mode = mode;
        }
    }

    public static final class Vertex {
        public double x, y, z, u, v;
        public int r, g, b, a;
        public float nx, ny, nz;
        public int brightness;
    }

    public final List<Draw> draws = new ArrayList<>();
    private Draw drawing;
    private final Vertex state = new Vertex();

    public void func_78371_b(int mode) {
        if (drawing != null) throw new IllegalStateException("Already tesselating!");
        drawing = new Draw(mode);
    }

    public void func_78370_a(int r, int g, int b, int a) {
        // Values are stored unclamped here; Minecraft clamps each to 0–255.
        state.r = r;
        state.g = g;
        state.b = b;
        state.a = a;
    }

    public void func_78375_b(float x, float y, float z) {
        state.nx = x;
        state.ny = y;
        state.nz = z;
    }

    public void func_78380_c(int brightness) {
        state.brightness = brightness;
    }

    public void func_78374_a(double x, double y, double z, double u, double v) {
        Vertex vertex = new Vertex();
        vertex.x = x;
        vertex.y = y;
        vertex.z = z;
        vertex.u = u;
        vertex.v = v;
        vertex.r = state.r;
        vertex.g = state.g;
        vertex.b = state.b;
        vertex.a = state.a;
        vertex.nx = state.nx;
        vertex.ny = state.ny;
        vertex.nz = state.nz;
        vertex.brightness = state.brightness;
        drawing.vertices.add(vertex);
    }

    /** Ends the draw and returns its vertex count. */
    public int func_78381_a() {
        if (drawing == null) throw new IllegalStateException("Not tesselating!");
        draws.add(drawing);
        int count = drawing.vertices.size();
        drawing = null;
        return count;
    }
}
