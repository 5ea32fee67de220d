// Stand-in for the host: Minecraft 1.7.10's EntityLivingBase, reduced to the members the mod calls (SRG names).
package net.minecraft.entity;

import net.minecraft.world.World;

public class EntityLivingBase extends Entity {

    public float field_70761_aq, field_70760_ar;
    public float field_70759_as, field_70758_at;

    public EntityLivingBase(World world) {
        super(world);
    }
}
