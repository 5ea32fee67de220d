package mod.azure.azurelib.hitbox;

import java.lang.ref.WeakReference;

import net.minecraft.entity.Entity;
import net.minecraft.util.Vec3;

/**
 * A hitbox resolved to a concrete hit: which entity it belongs to, which hitbox it was, and where.
 */
public final class AzHitboxHit {

    /**
     * Immutable value; every field is set once in the constructor. The entity is held weakly, so a hit kept in the
     * entity's own state never keeps the entity alive.
     */
    private final WeakReference<Entity> entity;
    private final AzHitbox hitbox;
    private final int index;
    private final AzOrientedBox box;
    private final Vec3 location;

    /**
     * Creates one resolved hit.
     *
     * @param entity   the entity that was hit
     * @param hitbox   the hitbox that was hit
     * @param index    that hitbox's index in its set
     * @param box      the world-space box that was hit
     * @param location where the hit landed
     */
    public AzHitboxHit(Entity entity, AzHitbox hitbox, int index, AzOrientedBox box, Vec3 location) {
        this.entity = new WeakReference<>(entity);
        this.hitbox = hitbox;
        this.index = index;
        this.box = box;
        this.location = location;
    }

    /**
     * The entity that was hit.
     */
    public Entity entity() {
        return entity.get();
    }

    /**
     * The hitbox that was hit.
     */
    public AzHitbox hitbox() {
        return hitbox;
    }

    /**
     * That hitbox's index in its set.
     */
    public int index() {
        return index;
    }

    /**
     * The world-space box that was hit.
     */
    public AzOrientedBox box() {
        return box;
    }

    /**
     * Where the hit landed.
     */
    public Vec3 location() {
        return location;
    }

    /**
     * Shortcut for {@code hitbox().name()}.
     */
    public String name() {
        return hitbox.name();
    }

    /**
     * Shortcut for {@code hitbox().hasTag(tag)}.
     */
    public boolean hasTag(String tag) {
        return hitbox.hasTag(tag);
    }

}
