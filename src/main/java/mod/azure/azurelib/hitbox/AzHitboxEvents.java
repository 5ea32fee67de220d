package mod.azure.azurelib.hitbox;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

/**
 * Wires the hitbox tracker into damage and interaction events.
 *
 * <p>The damage handlers only act on server-side entities that implement {@link AzHitboxHolder}.
 */
public final class AzHitboxEvents {

    /**
     * Poses a holder's hitboxes once a tick, on both sides, creating its state on first use.
     *
     * @param event the {@code LivingUpdateEvent}
     */
    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        AzHitboxState state = AzHitboxes.getOrCreateState(event.entityLiving);
        if (state != null) {
            state.pose(event.entityLiving);
        }
    }

    /**
     * Resolves the hitbox the blow landed on and replaces the event's damage with the holder's answer.
     *
     * @param event the {@code LivingHurtEvent}
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingHurt(LivingHurtEvent event) {
        // Only holders are handled; others pass through untouched.
        if (!(event.entityLiving instanceof AzHitboxHolder)) {
            return;
        }
        // Server only, matching the tracker, which stores claims per server player.
        if (!event.entityLiving.field_70170_p.field_72995_K) {
            event.ammount = AzHitboxDamageTracker.applyHurt(event.entityLiving, event.source, event.ammount);
        }
    }

    /**
     * Confirms the pending hit with the final damage once every other handler has run. A cancelled event counts as
     * zero damage, which drops the pending hit.
     *
     * @param event the {@code LivingHurtEvent}
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onLivingHurtFinal(LivingHurtEvent event) {
        if (!(event.entityLiving instanceof AzHitboxHolder)) {
            return;
        }
        if (!event.entityLiving.field_70170_p.field_72995_K) {
            AzHitboxDamageTracker.confirmHurt(event.entityLiving, event.source,
                event.isCanceled() ? 0.0F : event.ammount);
        }
    }

    /**
     * Resolves a right-click against the entity's interact hitbox. Cancelled only when the holder handles the press.
     *
     * @param event the {@code EntityInteractEvent}
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onEntityInteract(EntityInteractEvent event) {
        // The event is cancelled only when the holder reports the press as handled.
        if (AzHitboxInteractions.interact(event.entityPlayer, event.target)) {
            event.setCanceled(true);
        }
    }

}
