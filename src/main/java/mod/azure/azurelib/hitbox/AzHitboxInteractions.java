package mod.azure.azurelib.hitbox;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.Vec3;

/**
 * Resolves a right-click against an entity's {@link AzHitboxRole#INTERACT interact} hitboxes and passes it to
 * {@link AzHitboxHolder#onHitboxInteract}.
 */
public final class AzHitboxInteractions {

    private AzHitboxInteractions() {
        throw new UnsupportedOperationException();
    }

    /**
     * Finds the interact hitbox the player is looking at, within the player's attack reach.
     *
     * @param player the player
     * @param target the entity to test
     * @param eye    the ray's origin
     * @param look   the ray's direction
     *
     * @return the hit, or {@code null}
     */
    @Nullable
    public static AzHitboxHit findLookedAt(EntityPlayer player, Entity target, Vec3 eye, Vec3 look) {
        // The ray length is the player's attack reach, so a box beyond that is never found.
        Vec3 end = AzHitboxMath.along(eye, look, AzHitboxes.attackReach(player));
        // Any pickable box may win the raycast; a non-interact one that is nearer yields no hit
        // rather than a farther interact box.
        return AzHitboxes.raycast(target, eye, end, AzHitbox::isPickable)
            .filter(hit -> hit.hitbox().role() == AzHitboxRole.INTERACT)
            .orElse(null);
    }

    /**
     * Called from {@code EntityInteractEvent}; only does anything for an {@link AzHitboxHolder}.
     *
     * @param player the interacting player
     * @param target what was pressed
     *
     * @return whether the interaction was handled
     */
    public static boolean interact(EntityPlayer player, Entity target) {
        if (!(target instanceof AzHitboxHolder)) {
            return false;
        }
        AzHitboxHit hit;
        // The server trusts only a validated claim; the client raycasts its own view.
        if (player instanceof EntityPlayerMP) {
            // On the server, use the interaction the player claimed.
            hit = AzHitboxDamageTracker.takeInteract((EntityPlayerMP) player, target);
        } else {
            Vec3 eye = AzHitboxMath.eyePosition(player);
            hit = findLookedAt(player, target, eye, AzHitboxMath.look(player));
        }
        if (hit == null) {
            return false;
        }
        return ((AzHitboxHolder) target).onHitboxInteract(hit, player);
    }

}
