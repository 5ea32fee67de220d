// Stand-in for the host: Minecraft 1.7.10's EntityLiving (a mob).
package net.minecraft.entity;

import net.minecraft.world.World;

public class EntityLiving extends EntityLivingBase {

    public EntityLiving(World world) {
        super(world);
    }
}
