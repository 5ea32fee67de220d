package mod.azure.azurelib.render.vertex;

/**
 * Receives vertices one attribute at a time; {@link #endVertex()} completes each vertex.
 */
public interface VertexConsumer {

    /**
     * Each attribute call returns a consumer so the calls chain; the tests start each vertex with
     * its position.
     */
    VertexConsumer vertex(double x, double y, double z);

    /** Colour channels, each 0 to 255. */
    VertexConsumer color(int red, int green, int blue, int alpha);

    VertexConsumer uv(float u, float v);

    VertexConsumer overlayCoords(int u, int v);

    /** Light map coordinates: block light in u, sky light in v. */
    VertexConsumer uv2(int u, int v);

    VertexConsumer normal(float x, float y, float z);

    /**
     * Call once per vertex, after all of its attributes; the tests close four vertices for each
     * quad.
     */
    void endVertex();
}
