// Stand-in for the host: FML's SimpleNetworkWrapper, in one process. A message sent to the server is written to a
// ByteBuf, read back into a new instance and handed at once to the handler registered for Side.SERVER, in the name
// of the server player the host connected.
package cpw.mods.fml.common.network.simpleimpl;

import java.util.HashMap;
import java.util.Map;

import cpw.mods.fml.relauncher.Side;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

public class SimpleNetworkWrapper {

    private static NetHandlerPlayServer connection;

    private final Map<Class<?>, Integer> discriminators = new HashMap<>();
    private final Map<Integer, Class<? extends IMessage>> messages = new HashMap<>();
    private final Map<Integer, IMessageHandler> serverHandlers = new HashMap<>();

    /**
     * The channel name is ignored here; FML registers a channel under it.
     */
    public SimpleNetworkWrapper(String channelName) {
    }

    /** Connects the client to the server as this server player. */
    public static void connect(EntityPlayerMP player) {
        connection = new NetHandlerPlayServer(player);
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
        Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> message, int discriminator, Side side) {
        discriminators.put(message, discriminator);
        messages.put(discriminator, message);
        if (side == Side.SERVER) {
            try {
                serverHandlers.put(discriminator, handler.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void sendToServer(IMessage message) {
        ByteBuf buf = Unpooled.buffer();
        int discriminator = discriminators.get(message.getClass());
        buf.writeByte(discriminator);
        message.toBytes(buf);
        try {
            IMessage received = messages.get((int) buf.readByte()).getDeclaredConstructor().newInstance();
            received.fromBytes(buf);
            // The reply is dropped here; FML sends a non-null reply back.
            serverHandlers.get(discriminator).onMessage(received, new MessageContext(connection, Side.SERVER));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
