package mod.azure.azurelib.network;

import mod.azure.azurelib.platform.services.AzureLibNetwork;

/**
 * The packets the client sends to the server.
 */
public final class AzServerboundPackets {

    private AzServerboundPackets() {
        throw new UnsupportedOperationException();
    }

    /**
     * Registers the serverbound packets on the network.
     *
     * @param network the library's channel
     */
    public static void register(AzureLibNetwork network) {
        // Registration order sets the packets' ids, so client and server must register the same
        // packets in the same order.
        network.registerServerbound(AzHitboxClaimPacket.Handler.class, AzHitboxClaimPacket.class);
    }
}
