package mod.azure.azurelib.hitbox;

import javax.annotation.Nullable;

import mod.azure.azurelib.animation.pose.AzEntityModelSpace;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;

/**
 * One entity's hitboxes at run time: their boxes as last posed, and the hits the damage tracker carries.
 */
public final class AzHitboxState {

    private final AzHitboxSet set;

    /**
     * The world boxes by hitbox index, null for a hitbox disabled when posed.
     */
    private final AzOrientedBox[] boxes;

    /**
     * The world time of the last posing.
     */
    private long posedTime = Long.MIN_VALUE;

    /**
     * The last hit resolved on the entity, and the world time it was resolved.
     */
    @Nullable
    public AzHitboxHit lastHit;
    public long lastHitTime;

    /**
     * The hit of the damage being handled, its source, its final amount, and whether that amount was confirmed.
     */
    @Nullable
    public AzHitboxHit pendingHit;
    @Nullable
    public DamageSource pendingSource;
    public float pendingAmount;
    public boolean pendingAccepted;

    /**
     * Creates the state of a set, with no boxes posed.
     */
    public AzHitboxState(AzHitboxSet set) {
        this.set = set;
        this.boxes = new AzOrientedBox[set.size()];
    }

    /**
     * How many hitboxes there are.
     */
    public int size() {
        return boxes.length;
    }

    /**
     * The hitbox set.
     */
    public AzHitboxSet set() {
        return set;
    }

    /**
     * Whether the holder has the hitbox at the index enabled.
     */
    public boolean isEnabled(Entity entity, int index) {
        // The entity must be an AzHitboxHolder, or the cast throws.
        return ((AzHitboxHolder) entity).isHitboxEnabled(set.get(index));
    }

    /**
     * Whether the boxes were posed in this tick or the one before.
     */
    public boolean isLive(long now) {
        // Boxes posed at time 100 are live at 100 and 101, not at 102. The initial Long.MIN_VALUE
        // matches no real world time.
        return posedTime == now || posedTime == now - 1;
    }

    /**
     * The world boxes by hitbox index, null for a disabled hitbox.
     */
    public AzOrientedBox[] worldBoxes(Entity entity) {
        // This returns the internal array itself, so writes to it change this state.
        return boxes;
    }

    /**
     * The axis-aligned box around the world boxes, or {@code null} when there are none.
     */
    @Nullable
    public AxisAlignedBB worldBounds(Entity entity) {
        AxisAlignedBB bounds = null;
        for (AzOrientedBox box : worldBoxes(entity)) {
            if (box != null) {
                // Each box widens the union. All-null boxes leave null.
                bounds = bounds == null ? box.bounds() : AzHitboxMath.union(bounds, box.bounds());
            }
        }
        return bounds;
    }

    /**
     * Carries each enabled hitbox from model space into the world at the entity's current position and body yaw,
     * and stamps the boxes with the world time.
     */
    void pose(Entity entity) {
        AzEntityModelSpace space = AzEntityModelSpace.DEFAULT;
        // A turn about +y by the model yaw, as a quaternion (0, sin(a / 2), 0, cos(a / 2)).
        double angle = Math.toRadians(space.modelYaw(entity, 1.0F)) * 0.5;
        for (int i = 0; i < boxes.length; i++) {
            AzHitbox hitbox = set.get(i);
            if (!isEnabled(entity, i)) {
                // Clearing the slot keeps a box from an earlier pose from outliving the disable.
                boxes[i] = null;
                continue;
            }
            // Partial tick 1 uses the current position and yaw, not interpolated ones.
            Vec3 c = space.modelToWorld(entity, 1.0F, new Vector3f((float) hitbox.x, (float) hitbox.y,
                (float) hitbox.z));
            boxes[i] = AzOrientedBox.of(c.field_72450_a, c.field_72448_b, c.field_72449_c, hitbox.halfX,
                hitbox.halfY, hitbox.halfZ, 0, Math.sin(angle), 0, Math.cos(angle));
        }
        // The stamp comes after every slot is written, so isLive never vouches for boxes from an
        // earlier pose.
        posedTime = entity.field_70170_p.func_82737_E();
    }

}
