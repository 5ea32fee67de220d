/*
 * Adapts MultiBufferSource and VertexConsumer calls to the Tessellator. getBuffer keeps at most
 * one draw open, keyed by the RenderType instance. It hands out a single shared Consumer, which
 * holds one vertex's attributes until endVertex writes them. Callers must finish with endBatch, or
 * the last draw stays open.
 */
package mod.azure.azurelib.render.vertex;

import net.minecraft.client.renderer.Tessellator;

/**
 * Draws through the game's Tessellator, one pending draw at a time: asking for another render
 * type draws the pending one first.
 */
public final class AzBufferSource implements MultiBufferSource {

    private final Consumer consumer = new Consumer();
    private RenderType pending;

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Compared by reference, so a distinct but equal RenderType still closes and reopens the
        // draw.
        if (renderType != this.pending) {
            this.endBatch();
            Tessellator.field_78398_a.func_78371_b(renderType.glMode());
            this.pending = renderType;
        }
        return this.consumer;
    }

    /** Draw what is pending, if anything. */
    public void endBatch() {
        if (this.pending != null) {
            Tessellator.field_78398_a.func_78381_a();
            this.pending = null;
        }
    }

    /** Writes each finished vertex to the Tessellator; the overlay has no place there. */
    private static final class Consumer implements VertexConsumer {

        /**
         * Attributes persist after endVertex, so a vertex that skips a setter reuses the previous
         * vertex's value.
         */
        private double x, y, z;
        private float u, v, nx, ny, nz;
        private int red, green, blue, alpha, light;

        @Override
        public VertexConsumer vertex(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer color(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer uv(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer overlayCoords(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer uv2(int u, int v) {
            // Packs both light coordinates into one int, with u in the low bits and v shifted up
            // 16; u = 240, v = 240 gives 240 | 15728640 = 15728880.
            this.light = u | v << 16;
            return this;
        }

        @Override
        public VertexConsumer normal(float x, float y, float z) {
            this.nx = x;
            this.ny = y;
            this.nz = z;
            return this;
        }

        @Override
        public void endVertex() {
            Tessellator t = Tessellator.field_78398_a;
            t.func_78370_a(this.red, this.green, this.blue, this.alpha);
            t.func_78375_b(this.nx, this.ny, this.nz);
            t.func_78380_c(this.light);
            // Position and uv go last; the three calls before them set the colour, normal and
            // light this vertex is written with.
            t.func_78374_a(this.x, this.y, this.z, this.u, this.v);
        }
    }
}
