// Stand-in for the host: Minecraft 1.7.10's AxisAlignedBB, reduced to the members the mod calls (SRG names).
package net.minecraft.util;

public class AxisAlignedBB {

    public double field_72340_a, field_72338_b, field_72339_c;
    public double field_72336_d, field_72337_e, field_72334_f;

    protected AxisAlignedBB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_72340_a = minX;
        field_72338_b = minY;
        field_72339_c = minZ;
        field_72336_d = maxX;
        field_72337_e = maxY;
        field_72334_f = maxZ;
    }

    public static AxisAlignedBB func_72330_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Whether the boxes overlap; touching faces do not count. */
    public boolean func_72326_a(AxisAlignedBB o) {
        return o.field_72336_d > field_72340_a && o.field_72340_a < field_72336_d
            && o.field_72337_e > field_72338_b && o.field_72338_b < field_72337_e
            && o.field_72334_f > field_72339_c && o.field_72339_c < field_72334_f;
    }

    /** A new box grown by x, y and z on each side. */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return func_72330_a(field_72340_a - x, field_72338_b - y, field_72339_c - z, field_72336_d + x, field_72337_e + y,
            field_72334_f + z);
    }

    public boolean func_72318_a(Vec3 v) {
        return v.field_72450_a > field_72340_a && v.field_72450_a < field_72336_d && v.field_72448_b > field_72338_b
            && v.field_72448_b < field_72337_e && v.field_72449_c > field_72339_c && v.field_72449_c < field_72334_f;
    }

    /**
     * Where the segment from {@code from} to {@code to} first crosses the box's surface (for a segment starting inside,
     * where it leaves), or null when it misses.
     */
    public MovingObjectPosition func_72327_a(Vec3 from, Vec3 to) {
        double[] start = { from.field_72450_a, from.field_72448_b, from.field_72449_c };
        double[] delta = { to.field_72450_a - start[0], to.field_72448_b - start[1], to.field_72449_c - start[2] };
        double[] min = { field_72340_a, field_72338_b, field_72339_c };
        double[] max = { field_72336_d, field_72337_e, field_72334_f };
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        int enterSide = -1, exitSide = -1;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return null;
                continue;
            }
            double near = ((delta[axis] > 0 ? min[axis] : max[axis]) - start[axis]) / delta[axis];
            double far = ((delta[axis] > 0 ? max[axis] : min[axis]) - start[axis]) / delta[axis];
            // Sides: 0 -y, 1 +y, 2 -z, 3 +z, 4 -x, 5 +x.
            int low = axis == 0 ? 4 : axis == 1 ? 0 : 2;
            if (near > enter) {
                enter = near;
                enterSide = delta[axis] > 0 ? low : low + 1;
            }
            if (far < exit) {
                exit = far;
                exitSide = delta[axis] > 0 ? low + 1 : low;
            }
        }
        if (enter > exit) return null;
        double t = enter >= 0 ? enter : exit;
        if (t < 0 || t > 1) return null;
        Vec3 hit = Vec3.func_72443_a(start[0] + delta[0] * t, start[1] + delta[1] * t, start[2] + delta[2] * t);
        return new MovingObjectPosition(0, 0, 0, enter >= 0 ? enterSide : exitSide, hit);
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", "
            + field_72337_e + ", " + field_72334_f + "]";
    }
}
