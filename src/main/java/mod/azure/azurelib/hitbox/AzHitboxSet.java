package mod.azure.azurelib.hitbox;

import net.minecraft.entity.Entity;

/**
 * An entity's hitboxes, in index order.
 */
public final class AzHitboxSet {

    private final boolean keepEntityBox;
    private final AzHitbox[] hitboxes;

    /**
     * Creates a set.
     *
     * @param keepEntityBox whether vanilla's own hull still counts beside the hitboxes
     * @param hitboxes      the hitboxes, in index order
     */
    public AzHitboxSet(boolean keepEntityBox, AzHitbox... hitboxes) {
        this.keepEntityBox = keepEntityBox;
        // The clone keeps later changes to the caller's array out of the set. The hitboxes
        // themselves are shared.
        this.hitboxes = hitboxes.clone();
    }

    /**
     * The hitbox at an index.
     */
    public AzHitbox get(int index) {
        return hitboxes[index];
    }

    /**
     * How many hitboxes there are.
     */
    public int size() {
        return hitboxes.length;
    }

    /**
     * Whether vanilla's own hull still counts beside the hitboxes.
     */
    public boolean keepEntityBox() {
        return keepEntityBox;
    }

    /**
     * How far, in blocks, any box can reach past the entity's hull at any yaw.
     */
    public double resolveMaxReach(Entity entity) {
        // Reach starts at 0, so the result is never negative and an empty set gives 0.
        double reach = 0.0;
        for (AzHitbox box : hitboxes) {
            // Turned about the feet, a box's farthest corner sweeps a circle that may line up with either axis.
            double x = Math.abs(box.x) + box.halfX;
            double z = Math.abs(box.z) + box.halfZ;
            // Example: centre (0, 2, 0.8), half 0.25. Then x = 0.25, z = 1.05, and sqrt(1.165) ≈
            // 1.08, less half the hull width.
            double side = Math.sqrt(x * x + z * z) - entity.field_70130_N * 0.5;
            // This is the larger of the top above the hull's height and the bottom below the feet,
            // i.e. halfY - y.
            double vertical = Math.max(box.y + box.halfY - entity.field_70131_O, box.halfY - box.y);
            reach = Math.max(reach, Math.max(side, vertical));
        }
        return reach;
    }

}
