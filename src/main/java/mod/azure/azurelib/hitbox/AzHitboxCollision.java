package mod.azure.azurelib.hitbox;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

/**
 * Lets an entity's {@link AzHitboxSet} answer vanilla's entity collision queries in place of its axis-aligned
 * bounding box. The broad phase ({@link #findCandidates}) widens the search so entities whose hitboxes stick out of
 * their box are still found, and the narrow phase ({@link #clip}, {@link #contains}) tests the hitboxes themselves.
 */
public final class AzHitboxCollision {

    private AzHitboxCollision() {
        throw new UnsupportedOperationException();
    }

    /**
     * Why a collision is being asked. Each query sees a different subset of an entity's hitboxes.
     */
    public enum Query {

        /**
         * A pick, such as the cursor or a melee strike. Only pickable boxes are tested.
         */
        PICK(AzHitbox::isPickable),

        /**
         * A projectile's sweep. Only boxes that block projectiles are tested.
         */
        PROJECTILE(AzHitbox::blocksProjectiles);

        private final Predicate<AzHitbox> filter;

        Query(Predicate<AzHitbox> filter) {
            this.filter = filter;
        }

        /**
         * The hitboxes this query takes into account.
         */
        public Predicate<AzHitbox> filter() {
            return filter;
        }

    }

    /**
     * The state of the query running on the current thread.
     */
    private static final class Context {

        /**
         * The query currently being asked.
         */
        Query query = Query.PICK;

        /**
         * The projectile asking, or {@code null} when there is none.
         */
        @Nullable
        Entity projectile;

        /**
         * The entity vanilla is currently testing for collision.
         */
        @Nullable
        Entity candidate;

    }

    /**
     * Per thread because client and server queries may run on separate threads; each sees only its
     * own query, projectile and candidate.
     */
    private static final ThreadLocal<Context> CONTEXT = ThreadLocal.withInitial(Context::new);

    /**
     * Names the query about to be asked. For a server-side projectile the hits it recorded earlier are discarded.
     */
    public static void begin(Query query, @Nullable Entity projectile) {
        Context ctx = CONTEXT.get();
        ctx.query = query;
        ctx.projectile = projectile;
        // A candidate left over from an earlier query would make clip and contains test the wrong
        // entity's hitboxes.
        ctx.candidate = null;
        // Only the server records projectile hits, so only there does a fresh sweep need to forget
        // the hits of the previous one.
        if (projectile != null && !projectile.field_70170_p.field_72995_K) {
            AzHitboxDamageTracker.clearProjectileHits(projectile);
        }
    }

    /**
     * Clears the context once the query is answered.
     */
    public static void endQuery() {
        // The query kind is left as it was; the next begin always sets it again.
        Context ctx = CONTEXT.get();
        ctx.projectile = null;
        ctx.candidate = null;
    }

    /**
     * Grows the entity search box so an entity whose hitbox sticks out of its hull is still a candidate.
     */
    public static List findCandidates(AxisAlignedBB area, Function<AxisAlignedBB, List> search) {
        // With no hitbox reaching past any hull, the plain search already finds every candidate.
        double overhang = AzHitboxes.maxOverhang();
        if (overhang <= 0.0) {
            return search.apply(area);
        }
        // The grown search may return entities that touch neither the original area nor their
        // hitbox bounds; the loop filters them back out.
        List found = search.apply(AzHitboxMath.grow(area, overhang));
        List result = new ArrayList<>(found.size());
        for (Object object : found) {
            Entity entity = (Entity) object;
            // An entity whose own hull meets the area is kept without looking at its hitboxes.
            if (entity.field_70121_D.func_72326_a(area)) {
                result.add(entity);
                continue;
            }
            AzHitboxState state = AzHitboxes.getLiveState(entity);
            if (state != null) {
                // Bounds may be null, in which case an entity outside the area by hull alone is
                // dropped.
                AxisAlignedBB bounds = state.worldBounds(entity);
                if (bounds != null && bounds.func_72326_a(area)) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * Records which entity vanilla is testing, then returns its {@code AxisAlignedBB} unchanged.
     *
     * @param candidate the entity vanilla is testing for collision
     *
     * @return the entity's own axis-aligned bounding box, unmodified
     */
    public static AxisAlignedBB captureCandidate(Entity candidate) {
        // Must run before clip or contains on the same thread, which read this candidate from the
        // context.
        CONTEXT.get().candidate = candidate;
        return candidate.field_70121_D;
    }

    /**
     * The candidate's live state, but only when it has an active hitbox the current query can see.
     */
    @Nullable
    private static AzHitboxState collidableState(Context ctx) {
        Entity candidate = ctx.candidate;
        if (candidate == null) {
            return null;
        }
        AzHitboxState state = AzHitboxes.getLiveState(candidate);
        return state != null && AzHitboxes.hasActive(candidate, state, ctx.query.filter())
                ? state
                : null;
    }

    /**
     * Raycasts the candidate's hitboxes in place of its {@code AxisAlignedBB}, inflated by as much as vanilla
     * inflated the box. A set that keeps its entity box also falls back to vanilla's check.
     *
     * @param inflated the AABB exactly as vanilla shaped it
     * @param from     the ray's origin
     * @param to       the ray's end
     * @param vanilla  runs vanilla's own box check against the real AABB
     *
     * @return the nearest hitbox hit, vanilla's answer when no hitbox applies, or {@code null} for a miss
     */
    @Nullable
    public static MovingObjectPosition clip(AxisAlignedBB inflated, Vec3 from, Vec3 to, Supplier<MovingObjectPosition> vanilla) {
        Context ctx = CONTEXT.get();
        AzHitboxState state = collidableState(ctx);
        // No live state or no active hitbox visible to this query means vanilla answers alone.
        if (state == null) {
            return vanilla.get();
        }
        Entity candidate = ctx.candidate;
        // Hitboxes are widened by the same margin vanilla added, so border hits match vanilla's
        // feel. A pick starting inside a box is left to contains; a projectile has no such test,
        // so its sweep strikes the box it starts in.
        double inflate = inflationOf(candidate, inflated);
        Optional<AzHitboxHit> hit = AzHitboxes.raycast(candidate, from, to, inflate, ctx.query == Query.PROJECTILE,
            ctx.query.filter());
        boolean keepEntityBox = state.set().keepEntityBox();
        if (!hit.isPresent()) {
            // A set that drops its entity box reports a miss here, even if the vanilla box would
            // have been struck.
            return keepEntityBox ? vanilla.get() : null;
        }
        Vec3 location = hit.get().location();
        if (keepEntityBox) {
            MovingObjectPosition boxHit = vanilla.get();
            // With the entity box kept, whichever of the two hits is nearer to the origin wins.
            if (boxHit != null && boxHit.field_72307_f != null
                && from.func_72436_e(boxHit.field_72307_f) < from.func_72436_e(location)) {
                return boxHit;
            }
        }
        Entity projectile = ctx.projectile;
        if (ctx.query == Query.PROJECTILE && projectile != null && !projectile.field_70170_p.field_72995_K) {
            // Recorded only on the server and only for projectile sweeps; the damage tracker later
            // collects it by target id.
            AzHitboxDamageTracker.recordProjectileHit(projectile, hit.get());
        }
        // Only the hit position matters; the coordinates and side are placeholders.
        return new MovingObjectPosition(0, 0, 0, 1, location);
    }

    /**
     * Tests the point against every hitbox of the candidate that the current query sees.
     *
     * @param inflated the inflated AABB vanilla asked about, which carries the expansion magnitude
     * @param point    the point to test
     * @param vanilla  runs vanilla's own check against the real hull
     *
     * @return whether any hitbox contains the point, or vanilla's check when the entity keeps its real AABB
     */
    public static boolean contains(AxisAlignedBB inflated, Vec3 point, BooleanSupplier vanilla) {
        Context ctx = CONTEXT.get();
        AzHitboxState state = collidableState(ctx);
        // Same fallback as clip: vanilla decides when no visible hitbox applies.
        if (state == null) {
            return vanilla.getAsBoolean();
        }
        Entity candidate = ctx.candidate;
        double inflate = inflationOf(candidate, inflated);
        AzOrientedBox[] boxes = state.worldBoxes(candidate);
        // Indices in boxes line up with the set's hitbox indices; a null slot is skipped.
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] != null && ctx.query.filter().test(state.set().get(i)) && boxes[i].inflate(inflate).contains(point)) {
                return true;
            }
        }
        return state.set().keepEntityBox() && vanilla.getAsBoolean();
    }

    /**
     * The inflation vanilla applied, recovered from the inflated AABB: widening by {@code I} on every side widens
     * the box by {@code 2I}.
     */
    private static double inflationOf(Entity candidate, AxisAlignedBB inflated) {
        AxisAlignedBB box = candidate.field_70121_D;
        // Width along x only: a 0.6 wide hull seen as a 1.2 wide box gives (1.2 - 0.6) * 0.5 =
        // 0.3.
        double inflate = (inflated.field_72336_d - inflated.field_72340_a - (box.field_72336_d - box.field_72340_a)) * 0.5;
        // Clamped so a box narrower than the hull never shrinks the hitboxes.
        return Math.max(0.0, inflate);
    }

}
