/*
 * Stateless vector and box helpers shared by the hitbox collision, claim and interaction code.
 * They build Vec3 values through the vanilla factory; interpolate or step along a ray; grow, join
 * and centre axis-aligned boxes; measure point-to-box distance; and derive a player's eye point
 * and look direction. Every method only reads its arguments and builds its result from them.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

public final class AzHitboxMath {

    /**
     * This is pi/180, so 90 degrees becomes pi/2.
     */
    private static final double DEG_TO_RAD = 0.017453292519943295;

    private AzHitboxMath() {
        throw new UnsupportedOperationException();
    }

    public static Vec3 vec(double x, double y, double z) {
        return Vec3.func_72443_a(x, y, z);
    }

    public static Vec3 add(Vec3 a, Vec3 b) {
        return vec(a.field_72450_a + b.field_72450_a, a.field_72448_b + b.field_72448_b,
            a.field_72449_c + b.field_72449_c);
    }

    public static Vec3 scale(Vec3 v, double factor) {
        return vec(v.field_72450_a * factor, v.field_72448_b * factor, v.field_72449_c * factor);
    }

    /**
     * t = 0 gives from and t = 1 gives to. Values outside that range extrapolate along the line.
     * For example, from (0,0,0) to (4,0,0) at t = 0.25 gives (1,0,0).
     */
    public static Vec3 lerp(Vec3 from, Vec3 to, double t) {
        return vec(from.field_72450_a + (to.field_72450_a - from.field_72450_a) * t,
            from.field_72448_b + (to.field_72448_b - from.field_72448_b) * t,
            from.field_72449_c + (to.field_72449_c - from.field_72449_c) * t);
    }

    /**
     * The point {@code distance} along {@code direction} from {@code origin}.
     */
    public static Vec3 along(Vec3 origin, Vec3 direction, double distance) {
        return vec(origin.field_72450_a + direction.field_72450_a * distance,
            origin.field_72448_b + direction.field_72448_b * distance,
            origin.field_72449_c + direction.field_72449_c * distance);
    }

    /**
     * Each face moves out by amount, so each dimension widens by twice amount. A 0.6-wide box
     * grown by 0.5 becomes 1.6 wide, which is the 2I that the collision code halves to recover
     * inflation.
     */
    public static AxisAlignedBB grow(AxisAlignedBB box, double amount) {
        return AxisAlignedBB.func_72330_a(box.field_72340_a - amount, box.field_72338_b - amount,
            box.field_72339_c - amount, box.field_72336_d + amount, box.field_72337_e + amount,
            box.field_72334_f + amount);
    }

    /**
     * The smallest box enclosing both inputs.
     */
    public static AxisAlignedBB union(AxisAlignedBB a, AxisAlignedBB b) {
        return AxisAlignedBB.func_72330_a(Math.min(a.field_72340_a, b.field_72340_a),
            Math.min(a.field_72338_b, b.field_72338_b), Math.min(a.field_72339_c, b.field_72339_c),
            Math.max(a.field_72336_d, b.field_72336_d), Math.max(a.field_72337_e, b.field_72337_e),
            Math.max(a.field_72334_f, b.field_72334_f));
    }

    public static Vec3 center(AxisAlignedBB box) {
        return vec((box.field_72340_a + box.field_72336_d) * 0.5, (box.field_72338_b + box.field_72337_e) * 0.5,
            (box.field_72339_c + box.field_72334_f) * 0.5);
    }

    /**
     * Squared distance from a point to a box: zero inside it, and the distance to the nearest point of the box
     * outside.
     */
    public static double distanceToSqr(AxisAlignedBB box, Vec3 point) {
        // Per axis, the first term is positive only when the point lies below the minimum, and the
        // second only when it lies above the maximum. For a box spanning x 0..1 and a point at x =
        // 3, dx = max(max(-3, 0), 2) = 2.
        double dx = Math.max(Math.max(box.field_72340_a - point.field_72450_a, 0), point.field_72450_a - box.field_72336_d);
        double dy = Math.max(Math.max(box.field_72338_b - point.field_72448_b, 0), point.field_72448_b - box.field_72337_e);
        double dz = Math.max(Math.max(box.field_72339_c - point.field_72449_c, 0), point.field_72449_c - box.field_72334_f);
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * The player's eye position.
     */
    public static Vec3 eyePosition(EntityPlayer player) {
        // On the client the default eye height is taken off the eye height.
        double eye = player.field_70170_p.field_72995_K ? player.func_70047_e() - player.getDefaultEyeHeight() : player.func_70047_e();
        return vec(player.field_70165_t, player.field_70163_u + eye, player.field_70161_v);
    }

    /**
     * The unit vector the entity is looking along, from its yaw and pitch.
     */
    public static Vec3 look(Entity entity) {
        // The pi shift makes yaw 0 face +z: at yaw 0 and pitch 0, horizontal is -1 and the result
        // is (0, 0, 1). At pitch 90, horizontal is 0 and the result is (0, -1, 0), straight down.
        // The horizontal and vertical parts always combine to unit length.
        double yaw = -entity.field_70177_z * DEG_TO_RAD - Math.PI;
        double pitch = -entity.field_70125_A * DEG_TO_RAD;
        double horizontal = -Math.cos(pitch);
        return vec(Math.sin(yaw) * horizontal, Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

}
