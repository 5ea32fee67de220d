// Stand-in for the host: Minecraft 1.7.10's EntityArrow.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityArrow extends Entity {

    public EntityArrow(World world) {
        super(world);
        field_70130_N = 0.5F;
        field_70131_O = 0.5F;
    }
}
