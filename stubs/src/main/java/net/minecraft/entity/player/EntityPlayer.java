// Stand-in for the host: Minecraft 1.7.10's EntityPlayer as the client holds it (posY at eye level).
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {

    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();

    public EntityPlayer(World world) {
        super(world);
        field_70129_M = 1.62F;
    }

    public float getDefaultEyeHeight() {
        return 0.12F;
    }

    @Override
    public float func_70047_e() {
        return getDefaultEyeHeight();
    }
}
