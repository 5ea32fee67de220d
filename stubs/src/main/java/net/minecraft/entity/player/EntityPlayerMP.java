// Stand-in for the host: Minecraft 1.7.10's EntityPlayerMP, a player on the server (posY at its feet).
package net.minecraft.entity.player;

import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {

    public EntityPlayerMP(World world) {
        super(world);
        field_70129_M = 0.0F;
    }

    @Override
    public float func_70047_e() {
        return 1.62F;
    }
}
