package mod.azure.azurelib.hitbox;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

/**
 * A box in world space: a centre, half extents along its own axes, and a rotation given as a unit quaternion.
 * Immutable.
 */
public final class AzOrientedBox {

    private final double[] center;
    private final double[] half;

    /**
     * The rotation as a row-major matrix; column {@code i} is the box's axis {@code i} in the world.
     */
    private final double[] rotation;

    /**
     * The arrays are kept, not copied. The box stays immutable only because each caller hands in
     * fresh arrays and none is exposed; inflate shares the centre and rotation for that reason.
     */
    private AzOrientedBox(double[] center, double[] half, double[] rotation) {
        this.center = center;
        this.half = half;
        this.rotation = rotation;
    }

    /**
     * The box covering an axis-aligned box, with no rotation.
     */
    public static AzOrientedBox of(AxisAlignedBB box) {
        Vec3 c = AzHitboxMath.center(box);
        // The quaternion (0, 0, 0, 1) gives the identity matrix, so the box keeps the world's
        // axes.
        return of(c.field_72450_a, c.field_72448_b, c.field_72449_c, (box.field_72336_d - box.field_72340_a) * 0.5,
            (box.field_72337_e - box.field_72338_b) * 0.5, (box.field_72334_f - box.field_72339_c) * 0.5, 0, 0, 0, 1);
    }

    /**
     * A box from its centre, its half extents and its rotation {@code (qx, qy, qz, qw)}.
     */
    public static AzOrientedBox of(double cx, double cy, double cz, double hx, double hy, double hz, double qx,
        double qy, double qz, double qw) {
        // This expects a unit quaternion; a longer one would scale as well as rotate. For a
        // quarter turn about y, q = (0, √½, 0, √½): column 0 becomes (0, 0, -1), so the box's x
        // axis points along -z.
        return new AzOrientedBox(new double[] { cx, cy, cz }, new double[] { hx, hy, hz },
            new double[] { 1 - 2 * (qy * qy + qz * qz), 2 * (qx * qy - qz * qw), 2 * (qx * qz + qy * qw),
                2 * (qx * qy + qz * qw), 1 - 2 * (qx * qx + qz * qz), 2 * (qy * qz - qx * qw),
                2 * (qx * qz - qy * qw), 2 * (qy * qz + qx * qw), 1 - 2 * (qx * qx + qy * qy) });
    }

    /**
     * This box grown by {@code amount} on every side.
     */
    public AzOrientedBox inflate(double amount) {
        // A negative amount shrinks the box. Once a half extent drops below 0, contains never
        // holds.
        return new AzOrientedBox(center, new double[] { half[0] + amount, half[1] + amount, half[2] + amount },
            rotation);
    }

    /**
     * Whether the point lies strictly inside, as vanilla's {@code isVecInside} tests.
     */
    public boolean contains(Vec3 point) {
        double[] l = local(point);
        // The comparison is strict, so a point on a face is outside.
        return Math.abs(l[0]) < half[0] && Math.abs(l[1]) < half[1] && Math.abs(l[2]) < half[2];
    }

    /**
     * Squared distance from the point to the box, 0 inside.
     */
    public double distanceToSqr(Vec3 point) {
        double[] l = local(point);
        // In its own frame the box is axis-aligned and centred at 0. A rotation keeps distances,
        // so the distance there is the world distance.
        return AzHitboxMath.distanceToSqr(AxisAlignedBB.func_72330_a(-half[0], -half[1], -half[2], half[0],
            half[1], half[2]), AzHitboxMath.vec(l[0], l[1], l[2]));
    }

    /**
     * The point of the box nearest to the given one.
     */
    public Vec3 closestPoint(Vec3 point) {
        double[] l = local(point);
        for (int i = 0; i < 3; i++) {
            // Clamping each local coordinate gives the nearest point, since the box is
            // axis-aligned in its own frame.
            l[i] = Math.max(-half[i], Math.min(half[i], l[i]));
        }
        double[] w = new double[3];
        for (int k = 0; k < 3; k++) {
            // The rotation takes the clamped local point back to world space.
            w[k] = center[k] + rotation[3 * k] * l[0] + rotation[3 * k + 1] * l[1] + rotation[3 * k + 2] * l[2];
        }
        return AzHitboxMath.vec(w[0], w[1], w[2]);
    }

    /**
     * The fraction of {@code from} to {@code to} at which the segment first enters the box, negative when it misses.
     * A segment starting inside gives 0 when {@code insideHits}, and misses otherwise.
     */
    public double clipFraction(Vec3 from, Vec3 to, boolean insideHits) {
        // The slab test alone would give 0 for a start inside. Checking first lets insideHits turn
        // that into a miss. A start on a face is not inside, so it goes on to the slab test.
        if (contains(from)) {
            return insideHits ? 0.0 : -1.0;
        }
        double[] a = local(from);
        double[] b = local(to);
        double enter = 0.0;
        double exit = 1.0;
        // Slab test along each of the box's own axes.
        for (int i = 0; i < 3; i++) {
            double d = b[i] - a[i];
            // A segment parallel to an axis's slab misses unless it lies between the slab's faces.
            // A start exactly on a face stays in.
            if (d == 0.0) {
                if (Math.abs(a[i]) > half[i]) {
                    return -1.0;
                }
                continue;
            }
            // For example, with half 1, a = -3 and b = 1: d = 4, t1 = 0.5 and t2 = 1.0, so the
            // segment enters halfway.
            double t1 = (-half[i] - a[i]) / d;
            double t2 = (half[i] - a[i]) / d;
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        // Enter starts at 0 and exit at 1, so only entries within the segment count. A box lying
        // wholly beyond either end leaves enter above exit.
        return enter <= exit ? enter : -1.0;
    }

    /**
     * The axis-aligned box around this one.
     */
    AxisAlignedBB bounds() {
        double[] e = new double[3];
        for (int k = 0; k < 3; k++) {
            // Each world extent sums the box's half extents projected on that world axis. A cube
            // of half 1 turned 45° about y gets e[0] = 0.707 + 0.707 ≈ 1.414.
            e[k] = Math.abs(rotation[3 * k]) * half[0] + Math.abs(rotation[3 * k + 1]) * half[1]
                + Math.abs(rotation[3 * k + 2]) * half[2];
        }
        return AxisAlignedBB.func_72330_a(center[0] - e[0], center[1] - e[1], center[2] - e[2], center[0] + e[0],
            center[1] + e[1], center[2] + e[2]);
    }

    /**
     * The point in the box's own frame, relative to its centre.
     */
    private double[] local(Vec3 point) {
        double dx = point.field_72450_a - center[0];
        double dy = point.field_72448_b - center[1];
        double dz = point.field_72449_c - center[2];
        double[] l = new double[3];
        for (int i = 0; i < 3; i++) {
            // This multiplies by the transpose, which is the inverse of a rotation matrix.
            // Component i is the offset along the box's axis i.
            l[i] = rotation[i] * dx + rotation[3 + i] * dy + rotation[6 + i] * dz;
        }
        return l;
    }

}
