// Stand-in for the host: Minecraft 1.7.10's Entity, reduced to the members the mod calls (SRG names).
package net.minecraft.entity;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public class Entity {

    private static int nextEntityID;

    /** The entity id; the client sets it from the spawn packet. */
    public int field_145783_c = nextEntityID++;
    public World field_70170_p;
    public AxisAlignedBB field_70121_D = AxisAlignedBB.func_72330_a(0, 0, 0, 0, 0, 0);
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70142_S, field_70137_T, field_70136_U;
    public float field_70177_z, field_70125_A;
    public float field_70126_B, field_70127_C;
    public boolean field_70122_E, field_70128_L;
    public float field_70130_N = 0.6F, field_70131_O = 1.8F, field_70129_M;

    public Entity(World world) {
        this.field_70170_p = world;
    }

    public int func_145782_y() {
        return field_145783_c;
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    /** Sets the position and the box around it, the feet at posY - yOffset. */
    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
        double half = field_70130_N / 2.0;
        double feet = y - field_70129_M;
        // Each call makes a new box here; Minecraft moves the existing box in place.
        field_70121_D = AxisAlignedBB.func_72330_a(x - half, feet, z - half, x + half, feet + field_70131_O, z + half);
    }
}
