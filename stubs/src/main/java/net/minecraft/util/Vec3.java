// Stand-in for the host: Minecraft 1.7.10's Vec3, reduced to the members the mod calls (SRG names).
package net.minecraft.util;

public class Vec3 {

    public double field_72450_a, field_72448_b, field_72449_c;

    protected Vec3(double x, double y, double z) {
        field_72450_a = x;
        field_72448_b = y;
        field_72449_c = z;
    }

    public static Vec3 func_72443_a(double x, double y, double z) {
        return new Vec3(x, y, z);
    }

    public double func_72436_e(Vec3 other) {
        double dx = other.field_72450_a - field_72450_a;
        double dy = other.field_72448_b - field_72448_b;
        double dz = other.field_72449_c - field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
