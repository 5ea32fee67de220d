/*
 * Tests an arrow sweep through AzHitboxCollision. The ghost box, built with its last flag false,
 * is passed through and the head is struck. The hit recorded during the query then scales the
 * arrow's hurt event by the head's 1.5, from 4 to 6, even after endQuery. A sweep starting inside
 * a box hits at its start point.
 */
package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class AzHitboxProjectileTest {

    @BeforeAll
    static void register() {
        MinecraftForge.EVENT_BUS.register(new AzHitboxEvents());
    }

    @Test
    void arrowPassesTheGhostAndScalesOnTheHead() {
        World world = new World(false);
        // The ghost's last constructor flag is false where HEAD's is true.
        AzHitbox ghost = new AzHitbox("ghost", AzHitboxRole.COMBAT, 0, 2, 1, .5, .5, .5, 1F, true, false);
        TestHolder mob = new TestHolder(world, 180, false, ghost, TestHolder.HEAD);
        mob.tick();
        EntityArrow arrow = new EntityArrow(world);
        // Along -z through the ghost (z 0.75..1.25), then the head (z -0.25..0.25); the sweep grows boxes by 0.3.
        Vec3 from = Vec3.func_72443_a(0, 66, 5);
        Vec3 to = Vec3.func_72443_a(0, 66, -5);
        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, arrow);
        AxisAlignedBB swept = AzHitboxCollision.captureCandidate(mob).func_72314_b(.3, .3, .3);
        // The head's front face at z 0.25, grown by the sweep's 0.3, is struck at 0.55. The ghost,
        // grown to z 1.55, would have been met first.
        MovingObjectPosition hit = AzHitboxCollision.clip(swept, from, to, () -> swept.func_72327_a(from, to));
        AzHitboxCollision.endQuery();
        assertEquals(.55, hit.field_72307_f.field_72449_c, 1e-9);
        LivingHurtEvent event = new LivingHurtEvent(mob, DamageSource.func_76353_a(arrow, null), 4);
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(6, event.ammount);
        // A sweep that starts inside the head, such as a shot from within it, strikes it where it starts.
        Vec3 inside = Vec3.func_72443_a(0, 66, 0.1);
        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, arrow);
        // The returned box is ignored; the earlier swept hull is reused, and only the query's
        // recorded candidate matters.
        AzHitboxCollision.captureCandidate(mob);
        hit = AzHitboxCollision.clip(swept, inside, to, () -> swept.func_72327_a(inside, to));
        assertEquals(.1, hit.field_72307_f.field_72449_c, 1e-9);
    }
}
