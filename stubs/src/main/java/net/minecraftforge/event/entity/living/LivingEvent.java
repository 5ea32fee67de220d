// Stand-in for the host: Forge's LivingEvent and its LivingUpdateEvent, posted at the start of each living
// entity's tick on both sides.
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.EntityLivingBase;

public class LivingEvent extends Event {

    public final EntityLivingBase entityLiving;

    public LivingEvent(EntityLivingBase entity) {
        this.entityLiving = entity;
    }

    public static class LivingUpdateEvent extends LivingEvent {

        public LivingUpdateEvent(EntityLivingBase entity) {
            super(entity);
        }
    }
}
