package mod.azure.azurelib.render.vertex;

/**
 * Hands out a vertex consumer per render type.
 */
public interface MultiBufferSource {

    /**
     * The render type picks which consumer receives the vertices that follow.
     */
    VertexConsumer getBuffer(RenderType renderType);
}
