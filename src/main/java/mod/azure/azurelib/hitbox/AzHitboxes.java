package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;

/**
 * The entry point to entities' hitboxes: their states, kept per entity, and the queries on them.
 */
public final class AzHitboxes {

    /**
     * Weak keys, so a state never keeps its entity alive; synchronized, since client and server both use it.
     */
    private static final Map<Entity, AzHitboxState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private AzHitboxes() {
        // Throwing here keeps even a reflective call from making an instance of this static
        // holder.
        throw new UnsupportedOperationException();
    }

    /**
     * The entity's state, or {@code null}.
     */
    @Nullable
    public static AzHitboxState getState(Entity entity) {
        return STATES.get(entity);
    }

    /**
     * The entity's state, created from its set on first use; {@code null} when the entity is no holder.
     */
    @Nullable
    public static AzHitboxState getOrCreateState(Entity entity) {
        if (!(entity instanceof AzHitboxHolder)) {
            return null;
        }
        // The synchronized map runs computeIfAbsent under its lock, so two threads asking at once
        // get the same state. A new state starts from the holder's set.
        return STATES.computeIfAbsent(entity, e -> new AzHitboxState(((AzHitboxHolder) e).getHitboxSet()));
    }

    /**
     * The entity's state while its boxes are live at the entity's world time, or {@code null}.
     */
    @Nullable
    public static AzHitboxState getLiveState(Entity entity) {
        AzHitboxState state = getState(entity);
        return state != null && state.isLive(entity.field_70170_p.func_82737_E()) ? state : null;
    }

    /**
     * Whether the state has a box whose hitbox passes the filter.
     */
    public static boolean hasActive(Entity entity, AzHitboxState state, Predicate<AzHitbox> filter) {
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        for (int i = 0; i < boxes.length; i++) {
            // Box i belongs to hitbox i of the set. A null box means that hitbox has no box now,
            // and it never passes.
            if (boxes[i] != null && filter.test(state.set().get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The nearest hit on the segment among the live boxes whose hitbox passes the filter, each grown by
     * {@code inflate}.
     *
     * @param insideHits whether a segment starting inside a box hits it at its start
     */
    public static Optional<AzHitboxHit> raycast(Entity entity, Vec3 from, Vec3 to, double inflate, boolean insideHits,
        Predicate<AzHitbox> filter) {
        AzHitboxState state = getLiveState(entity);
        if (state == null) {
            return Optional.empty();
        }
        AzOrientedBox[] boxes = state.worldBoxes(entity);
        AzHitboxHit nearest = null;
        // Starting at the largest double lets any hit count. The strict comparison keeps the lower
        // index when two hits share a fraction.
        double best = Double.MAX_VALUE;
        for (int i = 0; i < boxes.length; i++) {
            AzHitbox hitbox = state.set().get(i);
            if (boxes[i] == null || !filter.test(hitbox)) {
                continue;
            }
            double t = boxes[i].inflate(inflate).clipFraction(from, to, insideHits);
            // A negative fraction is a miss.
            if (t >= 0.0 && t < best) {
                best = t;
                nearest = new AzHitboxHit(entity, hitbox, i, boxes[i], AzHitboxMath.lerp(from, to, t));
            }
        }
        return Optional.ofNullable(nearest);
    }

    /**
     * {@link #raycast(Entity, Vec3, Vec3, double, boolean, Predicate)} with no inflation, a start inside a box
     * hitting it.
     */
    public static Optional<AzHitboxHit> raycast(Entity entity, Vec3 from, Vec3 to, Predicate<AzHitbox> filter) {
        return raycast(entity, from, to, 0.0, true, filter);
    }

    /**
     * The farthest any live state's boxes reach past their entity's hull, 0 when there is none.
     */
    public static double maxOverhang() {
        double overhang = 0.0;
        // Iterating a synchronized map needs its lock held by hand. Without it, a state added on
        // another thread could break the loop midway.
        synchronized (STATES) {
            for (Map.Entry<Entity, AzHitboxState> entry : STATES.entrySet()) {
                Entity entity = entry.getKey();
                if (entry.getValue().isLive(entity.field_70170_p.func_82737_E())) {
                    overhang = Math.max(overhang, entry.getValue().set().resolveMaxReach(entity));
                }
            }
        }
        return overhang;
    }

    /**
     * How far the player picks entities: 3 blocks, 6 in creative, as vanilla.
     */
    public static double attackReach(EntityPlayer player) {
        return player.field_71075_bZ.field_75098_d ? 6.0 : 3.0;
    }

}
