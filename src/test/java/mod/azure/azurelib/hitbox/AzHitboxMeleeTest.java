package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class AzHitboxMeleeTest {

    static final AzHitbox HORN = new AzHitbox("horn", AzHitboxRole.COMBAT, 0, 1, 1.5, .4, .4, .4, 2F, true, true);
    /**
     * Static because the registered handler is a different instance from the one running the test.
     */
    static boolean cancel;

    final World world = new World(false);
    final TestHolder mob = new TestHolder(world, 180, true, TestHolder.HEAD, TestHolder.SADDLE, HORN);
    final EntityPlayerMP player = new EntityPlayerMP(world);

    @BeforeAll
    static void register() {
        MinecraftForge.EVENT_BUS.register(new AzHitboxEvents());
        // A separate instance sits on the bus; its handler reads the static flag.
        MinecraftForge.EVENT_BUS.register(new AzHitboxMeleeTest());
    }

    /** Another mod's handler, between the tracker's two. */
    @SubscribeEvent
    public void other(LivingHurtEvent event) {
        event.setCanceled(cancel);
    }

    /** Claims a hitbox of {@code claimed}, waits, then strikes the mob for 4 as the host would; the amount dealt. */
    float strike(Entity claimed, int index, long wait) {
        AzHitboxDamageTracker.claimMelee(player, claimed, index);
        world.totalWorldTime += wait;
        LivingHurtEvent event = new LivingHurtEvent(mob, DamageSource.func_76365_a(player), 4);
        MinecraftForge.EVENT_BUS.post(event);
        // Fired twice, yet the holder logs the strike only once.
        AzHitboxDamageTracker.fireDamaged(mob, event.source);
        AzHitboxDamageTracker.fireDamaged(mob, event.source);
        return event.ammount;
    }

    @Test
    void meleeOnTheHeadIsScaledAndReported() {
        player.func_70107_b(0, 64, 3);
        mob.tick();
        // The head's multiplier of 1.5 turns 4 into 6.
        assertEquals(6, strike(mob, 0, 1));
        assertEquals(Arrays.asList("head6.0"), mob.calls);
    }

    @Test
    void rejectedClaimsChangeNothing() {
        // Before the first tick the hull grown by the horn's reach (1.41) stands in: 8.5 from the hull is in reach.
        player.func_70107_b(0, 64, 8.8);
        // The horn's multiplier of 2 turns 4 into 8.
        assertEquals(8, strike(mob, 2, 0));
        mob.tick();
        assertEquals(4, strike(mob, 0, 0)); // the posed head is 8.55 away
        player.func_70107_b(0, 64, 3);
        mob.disabled = "head";
        // A disabled hitbox cannot be claimed.
        assertEquals(4, strike(mob, 0, 0));
        mob.disabled = "";
        assertEquals(4, strike(mob, 1, 0)); // an interact box
        // A claim two ticks old has lapsed.
        assertEquals(4, strike(mob, 0, 2));
        mob.tick();
        // A claim on another entity does not apply to this mob.
        assertEquals(4, strike(new TestHolder(world, 180, true, TestHolder.HEAD), 0, 0));
        // When another handler cancels the hurt, nothing is logged, so only the first horn strike
        // appears below.
        cancel = true;
        strike(mob, 0, 0);
        cancel = false;
        assertEquals(Arrays.asList("horn8.0"), mob.calls);
    }

    /** A mob struck on the head, then dropped by the test: only the hitbox code can still hold it. */
    WeakReference<TestHolder> struckMob() {
        TestHolder struck = new TestHolder(new World(false), 180, true, TestHolder.HEAD);
        struck.tick();
        player.func_70107_b(0, 64, 3);
        AzHitboxDamageTracker.claimMelee(player, struck, 0);
        LivingHurtEvent event = new LivingHurtEvent(struck, DamageSource.func_76365_a(player), 4);
        MinecraftForge.EVENT_BUS.post(event);
        AzHitboxDamageTracker.fireDamaged(struck, event.source);
        assertEquals(6, event.ammount);
        return new WeakReference<>(struck);
    }

    @Test
    void aStruckMobIsStillCollected() {
        WeakReference<TestHolder> struck = struckMob();
        // One gc call is not guaranteed to collect, so it retries up to fifty times.
        for (int i = 0; i < 50 && struck.get() != null; i++) {
            System.gc();
        }
        assertNull(struck.get());
    }
}
