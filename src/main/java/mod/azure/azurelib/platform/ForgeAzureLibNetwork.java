package mod.azure.azurelib.platform;

import mod.azure.azurelib.platform.services.AzureLibNetwork;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

/**
 * The library's packets on one FML channel, {@code azurelib}.
 */
public class ForgeAzureLibNetwork implements AzureLibNetwork {

    /**
     * The channel is made when this object is built, so it exists when Services first loads.
     */
    private final SimpleNetworkWrapper channel = NetworkRegistry.INSTANCE.newSimpleChannel("azurelib");

    /**
     * The discriminator of the next packet registered on the channel.
     */
    private int nextId;

    @Override
    public void registerClientReceiverPackets() {
        // No packet goes from the server to the client yet.
    }

    @Override
    public <REQ extends IMessage> void registerServerbound(Class<? extends IMessageHandler<REQ, IMessage>> handler,
        Class<REQ> message) {
        // Ids count up from 0 in the order of calls. Side.SERVER makes the handler run on the
        // server.
        channel.registerMessage(handler, message, nextId++, Side.SERVER);
    }

    @Override
    public void sendToServer(IMessage message) {
        channel.sendToServer(message);
    }
}
