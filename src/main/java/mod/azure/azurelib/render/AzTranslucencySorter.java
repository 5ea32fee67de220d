package mod.azure.azurelib.render;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Predicate;

import mod.azure.azurelib.render.vertex.AzBufferSource;
import mod.azure.azurelib.render.vertex.GlStateManager;
import mod.azure.azurelib.render.vertex.MultiBufferSource;
import mod.azure.azurelib.render.vertex.OverlayTexture;
import mod.azure.azurelib.render.vertex.RenderType;
import mod.azure.azurelib.render.vertex.VertexConsumer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Defers a batch of translucent quads so they can be emitted to the delegate in
 * back-to-front order once the whole batch has been captured.
 *
 * <p>Quads captured inside a {@link #pushUnsorted()} scope are not sorted; they are emitted
 * after the sorted quads in their original capture order.</p>
 */
public final class AzTranslucencySorter implements MultiBufferSource {

    /** Predicate matching translucent, non-glint GL_QUADS render types. */
    public static final Predicate<RenderType> DEFAULT_FILTER = renderType -> renderType.isTranslucent()
            && !renderType.isGlint()
            && renderType.glMode() == GL11.GL_QUADS;

    /** Integers per captured vertex: x, y, z, color, u, v, overlay, light, nx, ny, nz. */
    private static final int INTS_PER_VERTEX = 11;

    /**
     * Four vertices per quad, so 44 ints per captured quad.
     */
    private static final int INTS_PER_QUAD = INTS_PER_VERTEX * 4;

    /** Reused off-heap-backed buffer for matrix reads; avoids allocation and GC pressure. */
    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);

    /**
     * Model-view matrix copied out of MATRIX in column-major order, as returned by the GL query.
     */
    private final float[] modelView = new float[16];

    private MultiBufferSource delegate;
    private Predicate<RenderType> filter = DEFAULT_FILTER;
    private boolean active;

    /** Number of currently open {@link #pushUnsorted()} scopes. */
    private int unsortedDepth;

    /** Capture allocation pool. Reused across batches; only grows. */
    private final List<Capture> capturePool = new ArrayList<>();

    /** Number of active capture buffers for the current batch. */
    private int captureCount;

    /** RenderType to sorted capture, used outside {@link #pushUnsorted()} scopes. */
    private final IdentityHashMap<RenderType, Capture> sortedCaptures = new IdentityHashMap<>();

    /** RenderType to unsorted capture used inside {@link #pushUnsorted()} scopes. */
    private final IdentityHashMap<RenderType, Capture> unsortedCaptures = new IdentityHashMap<>();

    /** Flat per-quad storage: corner vertex data and parallel arrays for metadata. */
    private int[] vertices = new int[INTS_PER_QUAD * 64];

    /**
     * Index into capturePool of the Capture that produced each quad; emit uses it to look up the
     * render type.
     */
    private int[] quadCapture = new int[64];

    /**
     * Whether each quad takes part in depth sorting or keeps its capture position.
     */
    private boolean[] quadSorted = new boolean[64];

    /**
     * Sort key per quad, filled by computeKeys only for sorted quads; larger keys are farther and
     * are emitted first.
     */
    private float[] quadKeys = new float[64];

    /**
     * Three floats per quad (x, y, z centroid), so it grows at three times the per-quad arrays.
     */
    private float[] quadCentroids = new float[192];

    private int quadCount;

    /**
     * Emission order as quad indices: sorted quads first, then unsorted ones.
     */
    private int[] order = new int[64];

    /**
     * Work buffer for the stable sort, always kept the same length as order.
     */
    private int[] scratch = new int[64];

    /**
     * Begin capturing a batch. Matching {@link #end()} or {@link #abort()} must follow.
     *
     * @param delegate downstream buffer source, forwarded to passthrough and used for flush
     * @param filter   predicate deciding which render types are deferred
     * @throws IllegalStateException if a capture is already in progress
     */
    public void begin(MultiBufferSource delegate, Predicate<RenderType> filter) {
        // Nested begin is rejected because a second begin would overwrite the delegate and filter
        // of the batch in progress.
        if (this.active) {
            throw new IllegalStateException("Translucency sorter is already capturing");
        }
        this.delegate = delegate;
        this.filter = filter;
        this.active = true;
        this.unsortedDepth = 0;
    }

    /** Sort and emit captured quads to the delegate, then reset. Safe to call without begin. */
    public void end() {
        // reset runs even if flush throws, so a failed batch never leaves the sorter active with
        // stale captures.
        try {
            if (this.active) {
                this.flush();
            }
        } finally {
            this.reset();
        }
    }

    /** Discard the capture without emitting. */
    public void abort() {
        this.reset();
    }

    public boolean isActive() {
        return this.active;
    }

    /** Route subsequently requested render types through the unsorted bypass bucket. */
    public void pushUnsorted() {
        this.unsortedDepth++;
    }

    /** Pop one {@link #pushUnsorted()} scope. */
    public void popUnsorted() {
        // Extra pops are ignored so the depth never goes negative.
        if (this.unsortedDepth > 0) {
            this.unsortedDepth--;
        }
    }

    public MultiBufferSource delegate() {
        return this.delegate;
    }

    /**
     * Flush the innermost non-sorter buffer source in a chain. Unwraps any sorters so the
     * underlying batch sits at the end.
     */
    public static void endBatch(MultiBufferSource source) {
        // Sorters may wrap other sorters; follow delegates until a non-sorter source is reached.
        while (source instanceof AzTranslucencySorter) {
            source = ((AzTranslucencySorter) source).delegate;
        }
        if (source instanceof AzBufferSource) {
            ((AzBufferSource) source).endBatch();
        }
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Outside a capture, or for render types the filter rejects, requests pass straight
        // through to the delegate.
        if (!this.active || !this.filter.test(renderType)) {
            return this.delegate.getBuffer(renderType);
        }

        // The same render type gets separate sorted and unsorted captures depending on the scope
        // depth at request time.
        boolean sorted = this.unsortedDepth == 0;
        IdentityHashMap<RenderType, Capture> captures = sorted ? this.sortedCaptures : this.unsortedCaptures;
        Capture capture = captures.get(renderType);
        if (capture == null) {
            capture = this.obtainCapture(renderType, sorted);
            captures.put(renderType, capture);
        }
        return capture;
    }

    private Capture obtainCapture(RenderType renderType, boolean sorted) {
        Capture capture;
        // Pool entries below captureCount are in use this batch; reuse the next idle one before
        // allocating.
        if (this.captureCount < this.capturePool.size()) {
            capture = this.capturePool.get(this.captureCount);
        } else {
            capture = new Capture();
            this.capturePool.add(capture);
        }
        // Index equals the pool slot, which lets addQuad record it and emit find the capture
        // again.
        capture.reset(renderType, sorted, this.captureCount);
        this.captureCount++;
        return capture;
    }

    private void flush() {
        if (this.quadCount == 0) {
            return;
        }

        // Keys must be computed before ordering, since the sort reads quadKeys.
        this.computeKeys();

        // Sorted quads first, ordered far-to-near by key; unsorted quads follow in their
        // original capture order.
        this.ensureOrderCapacity(this.quadCount);
        int sortedCount = 0;
        for (int quad = 0; quad < this.quadCount; quad++) {
            if (this.quadSorted[quad]) {
                this.order[sortedCount++] = quad;
            }
        }
        // Stability keeps capture order among quads with equal keys.
        AzQuadOrdering.sortDescendingStable(this.order, this.quadKeys, sortedCount, this.scratch);

        int total = sortedCount;
        for (int quad = 0; quad < this.quadCount; quad++) {
            if (!this.quadSorted[quad]) {
                this.order[total++] = quad;
            }
        }

        // total always equals quadCount, since every quad is either sorted or unsorted.
        this.emit(total);
    }

    /** Compute a back-to-front key for each quad using the current GL model-view matrix. */
    private void computeKeys() {
        MATRIX.clear();
        GlStateManager.getFloat(GL11.GL_PROJECTION_MATRIX, MATRIX);
        // An orthographic projection ranks quads by view-space depth; a perspective one by
        // squared distance from the eye.
        boolean orthographic = MATRIX.get(15) == 1.0F;

        MATRIX.clear();
        GlStateManager.getFloat(GL11.GL_MODELVIEW_MATRIX, MATRIX);
        MATRIX.get(this.modelView);
        float[] m = this.modelView;

        for (int quad = 0; quad < this.quadCount; quad++) {
            if (this.quadSorted[quad]) {
                // Centroids are stored three floats per quad, so quad 5 starts at index 15.
                int c = quad * 3;
                float x = this.quadCentroids[c];
                float y = this.quadCentroids[c + 1];
                float z = this.quadCentroids[c + 2];
                float eyeX = m[0] * x + m[4] * y + m[8] * z + m[12];
                float eyeY = m[1] * x + m[5] * y + m[9] * z + m[13];
                float eyeZ = m[2] * x + m[6] * y + m[10] * z + m[14];
                // With GL's eye looking down -Z, -eyeZ grows with distance. Squared distance skips
                // the square root but keeps the same order.
                this.quadKeys[quad] = orthographic
                        ? -eyeZ
                        : eyeX * eyeX + eyeY * eyeY + eyeZ * eyeZ;
            }
        }
    }

    /** Emit the captured vertices in the stored order, ending the batch on render type change. */
    private void emit(int count) {
        RenderType current = null;
        VertexConsumer consumer = null;
        for (int i = 0; i < count; i++) {
            int quad = this.order[i];
            RenderType renderType = this.capturePool.get(this.quadCapture[quad]).renderType;
            // Changing render type ends the delegate's pending batch before switching buffers;
            // adjacent quads of the same type share one buffer.
            if (renderType != current) {
                if (this.delegate instanceof AzBufferSource) {
                    ((AzBufferSource) this.delegate).endBatch();
                }
                consumer = this.delegate.getBuffer(renderType);
                current = renderType;
            }
            int base = quad * INTS_PER_QUAD;
            for (int v = 0; v < 4; v++) {
                int o = base + v * INTS_PER_VERTEX;
                // Color is packed ARGB; for example 0x80FF0000 unpacks to red 255, green 0, blue
                // 0, alpha 128.
                int color = this.vertices[o + 3];
                // Overlay and light keep u in the low 16 bits and v in the high 16, as Capture packs
                // them.
                int overlay = this.vertices[o + 6];
                int light = this.vertices[o + 7];
                consumer.vertex(
                                Float.intBitsToFloat(this.vertices[o]),
                                Float.intBitsToFloat(this.vertices[o + 1]),
                                Float.intBitsToFloat(this.vertices[o + 2]))
                        .color(color >>> 16 & 0xFF, color >>> 8 & 0xFF, color & 0xFF, color >>> 24)
                        .uv(Float.intBitsToFloat(this.vertices[o + 4]), Float.intBitsToFloat(this.vertices[o + 5]))
                        .overlayCoords(overlay & 0xFFFF, overlay >>> 16)
                        .uv2(light & 0xFFFF, light >>> 16)
                        .normal(
                                Float.intBitsToFloat(this.vertices[o + 8]),
                                Float.intBitsToFloat(this.vertices[o + 9]),
                                Float.intBitsToFloat(this.vertices[o + 10]));
                consumer.endVertex();
            }
        }
    }

    /** Store the completed quad and its metadata; centroid feeds back-to-front depth sorting on flush. */
    private void addQuad(Capture capture) {
        // All per-quad arrays grow together by doubling, which keeps their indices aligned.
        // Starting from 64, quadCount is never zero here.
        if (this.quadCount == this.quadCapture.length) {
            int size = this.quadCount * 2;
            this.vertices = Arrays.copyOf(this.vertices, size * INTS_PER_QUAD);
            this.quadCapture = Arrays.copyOf(this.quadCapture, size);
            this.quadSorted = Arrays.copyOf(this.quadSorted, size);
            this.quadKeys = Arrays.copyOf(this.quadKeys, size);
            this.quadCentroids = Arrays.copyOf(this.quadCentroids, size * 3);
        }
        int[] quad = capture.quad;
        // Copies all four vertices of the finished quad, 44 ints, into the quad's slot in the
        // flat store.
        System.arraycopy(
                quad, 0, this.vertices, this.quadCount * INTS_PER_QUAD, INTS_PER_QUAD);

        // The centroid is the plain average of the four corner positions.
        float cx = 0.0F;
        float cy = 0.0F;
        float cz = 0.0F;
        for (int v = 0; v < 4; v++) {
            int o = v * INTS_PER_VERTEX;
            cx += Float.intBitsToFloat(quad[o]);
            cy += Float.intBitsToFloat(quad[o + 1]);
            cz += Float.intBitsToFloat(quad[o + 2]);
        }
        int centroidBase = this.quadCount * 3;
        this.quadCentroids[centroidBase] = cx * 0.25F;
        this.quadCentroids[centroidBase + 1] = cy * 0.25F;
        this.quadCentroids[centroidBase + 2] = cz * 0.25F;

        this.quadCapture[this.quadCount] = capture.index;
        this.quadSorted[this.quadCount] = capture.sorted;
        this.quadCount++;
    }

    private void ensureOrderCapacity(int size) {
        if (this.order.length < size) {
            // order and scratch grow to at least the required size and at least double, then are
            // sized together for the sort.
            this.order = new int[Math.max(size, this.order.length * 2)];
            this.scratch = new int[this.order.length];
        }
    }

    private void reset() {
        // Only the captures used in this batch are cleared; idle pool entries were already
        // cleared.
        for (int i = 0; i < this.captureCount; i++) {
            this.capturePool.get(i).clear();
        }
        this.sortedCaptures.clear();
        this.unsortedCaptures.clear();
        this.captureCount = 0;
        this.quadCount = 0;
        this.unsortedDepth = 0;
        this.active = false;
    }

    /**
     * Buffer for a single render type within one batch. Accumulates 4 vertices per quad into a
     * flat array and hands each completed quad to the sorter.
     */
    private final class Capture implements VertexConsumer {

        /**
         * Holds the four vertices of the quad being built, overwritten once each quad is handed to
         * addQuad.
         */
        private final int[] quad = new int[INTS_PER_QUAD];

        private RenderType renderType;
        private boolean sorted;
        private int index;
        private int finished;

        private float x, y, z, u, v, nx, ny, nz;
        private int color;
        private int overlay;
        private int light;

        void reset(RenderType renderType, boolean sorted, int index) {
            this.renderType = renderType;
            this.sorted = sorted;
            this.index = index;
            this.finished = 0;
            // Default state for the in-progress vertex: white, no overlay, full brightness.
            this.x = this.y = this.z = this.u = this.v = this.nx = this.ny = this.nz = 0.0F;
            // 0xF000F0 packs 0xF0 into both the block and sky light halves.
            this.color = 0xFFFFFFFF;
            this.overlay = OverlayTexture.NO_OVERLAY;
            this.light = 0xF000F0;
        }

        /**
         * Attribute state is not reset here; reset sets it again when the capture is reused.
         */
        void clear() {
            this.renderType = null;
            this.finished = 0;
        }

        @Override
        public VertexConsumer vertex(double x, double y, double z) {
            this.x = (float) x;
            this.y = (float) y;
            this.z = (float) z;
            return this;
        }

        @Override
        public VertexConsumer color(int red, int green, int blue, int alpha) {
            this.color =
                    (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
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
            // u in the low 16 bits, v in the high 16, each masked to 16 bits.
            this.overlay = u & 0xFFFF | (v & 0xFFFF) << 16;
            return this;
        }

        @Override
        public VertexConsumer uv2(int u, int v) {
            this.light = u & 0xFFFF | (v & 0xFFFF) << 16;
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
            // Vertex state persists between vertices, so any attribute not set again repeats the
            // previous vertex's value.
            int o = this.finished * INTS_PER_VERTEX;
            // Floats are stored as raw bits so one int array holds the whole vertex; emit turns
            // them back with intBitsToFloat.
            this.quad[o] = Float.floatToRawIntBits(this.x);
            this.quad[o + 1] = Float.floatToRawIntBits(this.y);
            this.quad[o + 2] = Float.floatToRawIntBits(this.z);
            this.quad[o + 3] = this.color;
            this.quad[o + 4] = Float.floatToRawIntBits(this.u);
            this.quad[o + 5] = Float.floatToRawIntBits(this.v);
            this.quad[o + 6] = this.overlay;
            this.quad[o + 7] = this.light;
            this.quad[o + 8] = Float.floatToRawIntBits(this.nx);
            this.quad[o + 9] = Float.floatToRawIntBits(this.ny);
            this.quad[o + 10] = Float.floatToRawIntBits(this.nz);
            this.finished++;
            // A quad is recorded only after four endVertex calls; a partial quad left at flush is
            // never emitted.
            if (this.finished == 4) {
                addQuad(this);
                this.finished = 0;
            }
        }
    }
}
