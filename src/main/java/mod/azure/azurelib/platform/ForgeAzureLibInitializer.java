/*
 * Forge startup hook that registers client packet receivers and server-bound packets through the
 * shared network service, then subscribes hitbox event handlers to the Forge event bus.
 */
package mod.azure.azurelib.platform;

import mod.azure.azurelib.hitbox.AzHitboxEvents;
import mod.azure.azurelib.network.AzServerboundPackets;
import mod.azure.azurelib.platform.services.AzureLibInitializer;

import net.minecraftforge.common.MinecraftForge;

public class ForgeAzureLibInitializer implements AzureLibInitializer {

    @Override
    public void initialize() {
        Services.NETWORK.registerClientReceiverPackets();
        AzServerboundPackets.register(Services.NETWORK);
        MinecraftForge.EVENT_BUS.register(new AzHitboxEvents());
    }
}
