package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;

public class AzHitboxCollisionTest {

    /** At body yaw 135 model space turns 45°: the tail lies along the diagonal (0.71, 0.71)..(2.12, 2.12), y 64.8..65.2. */
    static final AzHitbox TAIL = new AzHitbox("tail", AzHitboxRole.COMBAT, 0, 1, 2, .4, .4, 2);

    @BeforeAll
    static void register() {
        // Handlers must be on the bus before any tick posts its update event.
        MinecraftForge.EVENT_BUS.register(new AzHitboxEvents());
    }

    /** A cursor pick, as vanilla asks it: the hull grown by 0.1. */
    static MovingObjectPosition clip(Entity entity, double x, double y, double z, double toX, double toY, double toZ) {
        Vec3 from = Vec3.func_72443_a(x, y, z);
        Vec3 to = Vec3.func_72443_a(toX, toY, toZ);
        // Each query begins with its kind; captureCandidate then gives the box vanilla would test.
        AzHitboxCollision.begin(AzHitboxCollision.Query.PICK, null);
        AxisAlignedBB box = AzHitboxCollision.captureCandidate(entity).func_72314_b(.1, .1, .1);
        // The supplier is vanilla's own answer, used when the hull itself is what counts.
        return AzHitboxCollision.clip(box, from, to, () -> box.func_72327_a(from, to));
    }

    static boolean contains(Entity entity, double x, double y, double z) {
        Vec3 point = Vec3.func_72443_a(x, y, z);
        AzHitboxCollision.begin(AzHitboxCollision.Query.PICK, null);
        AxisAlignedBB box = AzHitboxCollision.captureCandidate(entity).func_72314_b(.1, .1, .1);
        return AzHitboxCollision.contains(box, point, () -> box.func_72318_a(point));
    }

    @Test
    void hitboxesAnswerInPlaceOfTheHull() {
        World world = new World(false);
        TestHolder drop = new TestHolder(world, 135, false, TAIL);
        Entity bystander = new Entity(world);
        bystander.func_70107_b(3.5, 64, 3.5);
        world.func_72838_d(bystander);
        drop.tick();
        AxisAlignedBB area = AxisAlignedBB.func_72330_a(1.95, 64.95, 1.95, 2.05, 65.05, 2.05);
        // The small area around (2, 65, 2) returns the holder alone.
        assertEquals(Arrays.asList(drop), AzHitboxCollision.findCandidates(area, a -> world.func_72839_b(null, a)));
        // A downward pick meets the tail's top at 65.2, plus the 0.1 growth, giving 65.3.
        assertEquals(65.3, clip(drop, 2, 70, 2, 2, 60, 2).field_72307_f.field_72448_b, 1e-6);
        assertTrue(contains(drop, 2, 65, 2));
        assertNull(clip(drop, 2, 65, 2, 2, 70, 2)); // a pick from inside is vanilla's contains test
        // Only the hull is struck: the set that drops it misses, the one that keeps it gets vanilla's answer.
        assertNull(clip(drop, 0, 65, 5, 0, 65, -5));
        assertFalse(contains(drop, 0, 65, 0));
        TestHolder keep = new TestHolder(new World(false), 135, true, TAIL);
        keep.tick();
        // With the hull kept, the pick gets vanilla's hull answer, meeting it at z 0.4.
        assertEquals(.4, clip(keep, 0, 65, 5, 0, 65, -5).field_72307_f.field_72449_c, 1e-6);
        assertTrue(contains(keep, 0, 65, 0));
        // Posed the tick before, the boxes are live; two ticks before, vanilla answers.
        world.totalWorldTime++;
        assertTrue(contains(drop, 2, 65, 2));
        world.totalWorldTime++;
        assertFalse(contains(drop, 2, 65, 2));
    }
}
