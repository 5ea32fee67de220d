package mod.azure.azurelib.hitbox;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;

/**
 * Opts an entity into the hitbox system, with exactly one required method and every reaction defaulted.
 */
public interface AzHitboxHolder {

    /**
     * The hitboxes of this entity.
     *
     * @return the hitbox set
     */
    AzHitboxSet getHitboxSet();

    /**
     * Runs before the damage is dealt, once the hitbox an attack landed on is known. It may scale the damage, branch
     * on the hitbox, or test its {@link AzHitboxHit#hasTag(String) tags}. Runs on the server only.
     *
     * @param hit    the hitbox the blow landed on
     * @param source the damage
     * @param amount the damage as it reached {@code LivingHurtEvent}
     *
     * @return the damage actually dealt
     */
    default float onHitboxHit(AzHitboxHit hit, DamageSource source, float amount) {
        // Default scales the incoming damage by the hitbox's multiplier, e.g. 4.0 at 1.5 gives
        // 6.0.
        return amount * hit.hitbox().damageMultiplier();
    }

    /**
     * Runs once the damage of a hit has been confirmed, with the final amount.
     *
     * @param hit    the hitbox the blow landed on
     * @param source the damage
     * @param amount the damage actually dealt
     */
    default void onHitboxDamaged(AzHitboxHit hit, DamageSource source, float amount) {
    }

    /**
     * A right-click on an interact hitbox. Return {@code true} to handle it, which cancels the interaction event.
     *
     * @param hit    the interact hitbox that was pressed
     * @param player the player who pressed it
     *
     * @return whether the press was handled here
     */
    default boolean onHitboxInteract(AzHitboxHit hit, EntityPlayer player) {
        // Returning false leaves the interaction to vanilla and other handlers.
        return false;
    }

    /**
     * Whether a hitbox is currently enabled. Defaulted to enabled.
     *
     * @param hitbox the hitbox being checked
     *
     * @return whether the hitbox is enabled
     */
    default boolean isHitboxEnabled(AzHitbox hitbox) {
        // Checked when a claim is made and again when it is turned into a hit.
        return true;
    }

}
