/*
 * Implements AzHitboxHolder on EntityLiving as the shared holder for the hitbox tests. tick posts
 * LivingUpdateEvent, which the AzHitboxEvents registered by each test use to pose the set's boxes.
 * Damage and interact callbacks append to calls, so tests can assert what the hitbox code
 * reported.
 */
package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

/** The tests' holder, feet at (0, 64, 0): logs what it is told, disables the hitbox named {@link #disabled}. */
class TestHolder extends EntityLiving implements AzHitboxHolder {

    /**
     * Size 0.5 centred 2 up, spanning z -0.25 to 0.25; its 1.5 scales a 4 damage hit to 6.
     */
    static final AzHitbox HEAD = new AzHitbox("head", AzHitboxRole.COMBAT, 0, 2, 0, .5, .5, .5, 1.5F, true, true);
    /**
     * An INTERACT box; melee claims on it, index 1 in the melee tests, are rejected.
     */
    static final AzHitbox SADDLE = new AzHitbox("saddle", AzHitboxRole.INTERACT, 0, 1.6, 0, .4, .4, .4);

    final AzHitboxSet set;
    final List<String> calls = new ArrayList<>();
    String disabled = "";
    boolean handles;

    /** At body yaw 180 model space lines up with the world. */
    TestHolder(World world, float bodyYaw, boolean keepEntityBox, AzHitbox... hitboxes) {
        super(world);
        // The set is built once and the same instance is returned on every call.
        set = new AzHitboxSet(keepEntityBox, hitboxes);
        field_70761_aq = field_70760_ar = bodyYaw;
        // The previous-tick y matches the position set next, so an interpolated y is 64 at any
        // partial tick.
        field_70137_T = 64;
        func_70107_b(0, 64, 0);
        // Spawns into the world so that world lookups find the holder.
        world.func_72838_d(this);
    }

    void tick() {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this));
    }

    @Override
    public AzHitboxSet getHitboxSet() {
        return set;
    }

    @Override
    public void onHitboxDamaged(AzHitboxHit hit, DamageSource source, float amount) {
        // The amount is appended as a float, giving entries such as "head6.0".
        calls.add(hit.name() + amount);
    }

    @Override
    public boolean onHitboxInteract(AzHitboxHit hit, EntityPlayer player) {
        calls.add(hit.name());
        // Returning handles decides whether the interaction is taken and the event cancelled.
        return handles;
    }

    @Override
    public boolean isHitboxEnabled(AzHitbox hitbox) {
        return !hitbox.name().equals(disabled);
    }
}
