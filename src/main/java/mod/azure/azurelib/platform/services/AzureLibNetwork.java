package mod.azure.azurelib.platform.services;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;

/**
 * The library's packet channel.
 */
public interface AzureLibNetwork {

    /**
     * Registers the packets the server sends to the client.
     */
    void registerClientReceiverPackets();

    /**
     * Registers a packet the client sends to the server, handled there by {@code handler}.
     *
     * @param handler the server's handler
     * @param message the packet type
     */
    <REQ extends IMessage> void registerServerbound(Class<? extends IMessageHandler<REQ, IMessage>> handler,
        Class<REQ> message);

    /**
     * Sends a packet from the client to the server.
     *
     * @param message the packet
     */
    void sendToServer(IMessage message);
}
