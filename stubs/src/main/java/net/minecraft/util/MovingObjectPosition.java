// Stand-in for the host: Minecraft 1.7.10's MovingObjectPosition, reduced to the members the mod calls (SRG names).
package net.minecraft.util;

public class MovingObjectPosition {

    public enum MovingObjectType {
        MISS, BLOCK, ENTITY
    }

    public MovingObjectType field_72313_a;
    public Vec3 field_72307_f;

    /** A block hit: the block's coordinates, the side struck and the point struck. */
    public MovingObjectPosition(int x, int y, int z, int side, Vec3 hitVec) {
        // Block coordinates and side are dropped here; Minecraft keeps them.
        field_72313_a = MovingObjectType.BLOCK;
        field_72307_f = hitVec;
    }
}
