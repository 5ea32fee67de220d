/*
 * Tests that the mod's init handlers wire the hitbox claim packet end to end. Every
 * @Mod.EventHandler method is invoked with an FMLInitializationEvent. A server target and a client
 * copy sharing its entity id are both posed, a server player is connected, and the client sends a
 * combat claim for the copy. The server's hurt event for that player is then scaled from 4 to 6 by
 * the head's 1.5.
 */
package mod.azure.azurelib.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import mod.azure.azurelib.hitbox.AzHitbox;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxRole;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.network.AzHitboxClaimPacket;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

class ForgeAzureLibModTest {

    /**
     * getHitboxSet builds a new set on every call, holding one head box at eye height 1.62.
     */
    static class Target extends EntityLiving implements AzHitboxHolder {

        Target(World world) {
            super(world);
            // Placed 2 blocks along +z from the client player, who stands at the origin with eyes
            // at head height.
            func_70107_b(0, 0, 2);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return new AzHitboxSet(false, new AzHitbox("head", AzHitboxRole.COMBAT, 0, 1.62, 0, 0.5, 0.5, 0.5, 1.5F, true, true));
        }
    }

    @Test
    void initWiresTheClaimPacketToTheHurtEvent() throws Exception {
        for (Method method : ForgeAzureLibMod.class.getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)) {
                // Each handler gets its own new mod instance.
                method.invoke(new ForgeAzureLibMod(), new FMLInitializationEvent());
            }
        }
        World server = new World(false);
        Target target = new Target(server);
        Target copy = new Target(new World(true));
        // Sharing the server target's id lets the server resolve a claim made on the client copy
        // to the target.
        copy.field_145783_c = target.func_145782_y();
        server.func_72838_d(target);
        // Both entities are posed before any claim, so the boxes exist on each side.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(target));
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(copy));
        EntityPlayerMP player = new EntityPlayerMP(server);
        SimpleNetworkWrapper.connect(player);
        EntityPlayer clientPlayer = new EntityPlayer(copy.field_70170_p);
        clientPlayer.func_70107_b(0, 1.62, 0);

        AzHitboxClaimPacket.send(clientPlayer, copy, AzHitboxRole.COMBAT);
        // An id the server does not know claims nothing and leaves the claim made.
        Services.NETWORK.sendToServer(new AzHitboxClaimPacket(-1, 0, AzHitboxRole.COMBAT));
        LivingHurtEvent hurt = new LivingHurtEvent(target, DamageSource.func_76365_a(player), 4.0F);
        MinecraftForge.EVENT_BUS.post(hurt);
        // The head's 1.5 scales 4 to 6, so the first claim took effect and the unknown id left it
        // in place.
        assertEquals(6.0F, hurt.ammount);
    }
}
