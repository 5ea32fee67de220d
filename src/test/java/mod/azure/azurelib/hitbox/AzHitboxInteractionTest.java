/*
 * Tests that AzHitboxEvents answer EntityInteractEvent through hitboxes. The event is cancelled
 * only when the player reaches an enabled interact hitbox and the holder's onHitboxInteract
 * returns true. On the client the look ray stops at the first enabled hitbox. On the server a
 * claim made beforehand selects the box and is used up by the press that takes it.
 */
package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

public class AzHitboxInteractionTest {

    @BeforeAll
    static void register() {
        MinecraftForge.EVENT_BUS.register(new AzHitboxEvents());
    }

    static boolean press(EntityPlayer player, TestHolder mob) {
        // Forge's post returns true when a handler cancelled the event, that is, when the press
        // was taken.
        return MinecraftForge.EVENT_BUS.post(new EntityInteractEvent(player, mob));
    }

    @Test
    void clientPressesTheSaddleItLooksAt() {
        World world = new World(true);
        // Along the look ray: the shield (z 0.8..1.2), the saddle, and a box behind it.
        AzHitbox shield = new AzHitbox("shield", AzHitboxRole.COMBAT, 0, 1.6, 1, .4, .4, .4);
        AzHitbox back = new AzHitbox("back", AzHitboxRole.COMBAT, 0, 1.6, -1, .4, .4, .4);
        TestHolder mob = new TestHolder(world, 180, true, TestHolder.SADDLE, shield, back);
        EntityPlayer player = new EntityPlayer(world);
        player.field_70177_z = 180;
        player.func_70107_b(0, 65.6, 3); // eye level, looking along -z at the saddle (z -0.2..0.2)
        mob.tick();
        // The look ray meets the shield first, so no interact box is reached and nothing is
        // logged.
        assertFalse(press(player, mob)); // the shield in front hides it
        mob.disabled = "shield";
        mob.tick();
        // With the shield disabled the saddle is reached and logged, but the holder declines, so
        // the event is not cancelled.
        assertFalse(press(player, mob));
        mob.handles = true;
        assertTrue(press(player, mob));
        player.func_70107_b(0, 65.6, 5);
        assertFalse(press(player, mob)); // 4.8 away, past the reach of 3
        // Setting this capability flag lets the same 4.8 press through.
        player.field_71075_bZ.field_75098_d = true;
        assertTrue(press(player, mob));
        // Three saddle calls: the presses at 527, 529 and 533. The blocked press and the
        // out-of-reach press logged nothing.
        assertEquals(Arrays.asList("saddle", "saddle", "saddle"), mob.calls);
    }

    @Test
    void serverTakesTheClaim() {
        World world = new World(false);
        TestHolder mob = new TestHolder(world, 180, true, TestHolder.SADDLE);
        EntityPlayerMP player = new EntityPlayerMP(world);
        player.func_70107_b(0, 64, 3);
        mob.tick();
        mob.handles = true;
        // Claims index 0 of the set, the saddle. The first press takes the claim; the second finds
        // none, logs nothing and returns false.
        AzHitboxDamageTracker.claimInteract(player, mob, 0);
        assertTrue(press(player, mob));
        assertFalse(press(player, mob));
        assertEquals(Arrays.asList("saddle"), mob.calls);
    }
}
