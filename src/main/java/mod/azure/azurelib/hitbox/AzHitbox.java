package mod.azure.azurelib.hitbox;

import java.util.Arrays;
import java.util.List;

/**
 * One hitbox: a box in the entity's model space (blocks, origin at the entity's feet, turned with the entity), given
 * by its centre and size. Immutable.
 */
public final class AzHitbox {

    private final String name;
    private final AzHitboxRole role;
    private final float damageMultiplier;
    private final List<String> tags;
    private final boolean pickable;
    private final boolean blocksProjectiles;

    /**
     * The centre and the half size, in model space.
     */
    final double x, y, z, halfX, halfY, halfZ;

    /**
     * Creates a hitbox.
     *
     * @param name              its name
     * @param role              what it is for
     * @param x                 its centre in model space, in blocks
     * @param y                 its centre in model space, in blocks
     * @param z                 its centre in model space, in blocks
     * @param sizeX             its size in model space, in blocks
     * @param sizeY             its size in model space, in blocks
     * @param sizeZ             its size in model space, in blocks
     * @param damageMultiplier  the factor the default {@link AzHitboxHolder#onHitboxHit} scales damage by
     * @param pickable          whether picks (the cursor, a melee strike) see it
     * @param blocksProjectiles whether projectiles strike it
     * @param tags              its tags
     */
    public AzHitbox(String name, AzHitboxRole role, double x, double y, double z, double sizeX, double sizeY,
        double sizeZ, float damageMultiplier, boolean pickable, boolean blocksProjectiles, String... tags) {
        this.name = name;
        this.role = role;
        this.x = x;
        this.y = y;
        this.z = z;
        // Halves are stored, so the box spans centre ± half. Size 1.6 gives 0.8.
        this.halfX = sizeX * 0.5;
        this.halfY = sizeY * 0.5;
        this.halfZ = sizeZ * 0.5;
        this.damageMultiplier = damageMultiplier;
        this.pickable = pickable;
        this.blocksProjectiles = blocksProjectiles;
        // The clone keeps later changes to the caller's array out of the tag list.
        this.tags = Arrays.asList(tags.clone());
    }

    /**
     * Creates a pickable hitbox with a multiplier of 1 and no tags; only a combat hitbox blocks projectiles.
     */
    public AzHitbox(String name, AzHitboxRole role, double x, double y, double z, double sizeX, double sizeY,
        double sizeZ) {
        // COMBAT blocks projectiles and INTERACT does not, so the example saddle lets arrows pass.
        this(name, role, x, y, z, sizeX, sizeY, sizeZ, 1.0F, true, role == AzHitboxRole.COMBAT);
    }

    /**
     * Its name.
     */
    public String name() {
        return name;
    }

    /**
     * What it is for.
     */
    public AzHitboxRole role() {
        return role;
    }

    /**
     * The factor the default {@link AzHitboxHolder#onHitboxHit} scales damage by.
     */
    public float damageMultiplier() {
        return damageMultiplier;
    }

    /**
     * Whether it carries the tag.
     */
    public boolean hasTag(String tag) {
        // This is an exact, case-sensitive match. With no tags it is always false.
        return tags.contains(tag);
    }

    /**
     * Whether picks (the cursor, a melee strike) see it.
     */
    public boolean isPickable() {
        return pickable;
    }

    /**
     * Whether projectiles strike it.
     */
    public boolean blocksProjectiles() {
        return blocksProjectiles;
    }

}
