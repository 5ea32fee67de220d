package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;

/**
 * Carries the hitbox a blow landed on through to damage handling.
 *
 * <p>Melee and interaction hits are claimed per player ahead of time, projectile hits are recorded per projectile
 * while it is swept against hitboxes, and both are collected when the damage or the interaction is handled. A claim
 * is only honoured within one tick of being made.
 */
public final class AzHitboxDamageTracker {

    /**
     * Static helpers only; the constructor refuses to build an instance.
     */
    private AzHitboxDamageTracker() {
        throw new UnsupportedOperationException();
    }

    /**
     * One predicted strike: which hitbox of which entity will be struck.
     */
    private static final class Claim {

        /**
         * Entity id, not a reference, so a claim never keeps the target alive.
         */
        final int targetId;
        final int index;
        final Vec3 location;
        final long time;

        Claim(int targetId, int index, Vec3 location, long time) {
            this.targetId = targetId;
            this.index = index;
            this.location = location;
            this.time = time;
        }

    }

    /**
     * The reach a claim is checked against on the server.
     */
    private static final double SERVER_REACH = 6.0;

    /**
     * Extra distance tolerated beyond {@link #SERVER_REACH}.
     */
    private static final double CLAIM_TOLERANCE = 1.5;

    /**
     * The pending melee claim of each player; synchronized, since claims arrive on the network thread.
     */
    private static final Map<EntityPlayerMP, Claim> MELEE_CLAIMS = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The pending interaction claim of each player; synchronized, as above.
     */
    private static final Map<EntityPlayerMP, Claim> INTERACT_CLAIMS = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The hits recorded for each projectile, keyed by the id of the entity struck.
     */
    private static final Map<Entity, Map<Integer, Claim>> PROJECTILE_CLAIMS = new WeakHashMap<>();

    /**
     * Stores a melee prediction for a combat hitbox.
     *
     * @param player the attacking player
     * @param target the entity the blow should strike
     * @param index  its hitbox
     */
    public static void claimMelee(EntityPlayerMP player, Entity target, int index) {
        // A rejected claim leaves any earlier claim of the player in place.
        Claim claim = validateClaim(player, target, index, AzHitboxRole.COMBAT);
        if (claim != null) {
            MELEE_CLAIMS.put(player, claim);
        }
    }

    /**
     * Stores an interaction prediction for an interact hitbox.
     *
     * @param player the interacting player
     * @param target the entity being interacted with
     * @param index  its hitbox
     */
    public static void claimInteract(EntityPlayerMP player, Entity target, int index) {
        Claim claim = validateClaim(player, target, index, AzHitboxRole.INTERACT);
        if (claim != null) {
            INTERACT_CLAIMS.put(player, claim);
        }
    }

    /**
     * Checks that the claimed hitbox exists, has the expected role, is enabled and is within reach of the player.
     *
     * @param player the player making the blow or the press
     * @param target the entity it is made on
     * @param index  the claimed hitbox
     * @param role   the role the hitbox must have
     *
     * @return the claim, or {@code null} when it is rejected
     */
    @Nullable
    private static Claim validateClaim(EntityPlayerMP player, Entity target, int index, AzHitboxRole role) {
        AzHitboxState state = AzHitboxes.getOrCreateState(target);
        // A hitbox of another role, or an index out of range, is refused before anything is
        // stored.
        if (state == null || index < 0 || index >= state.size() || state.set().get(index).role() != role) {
            return null;
        }
        if (!state.isEnabled(target, index)) {
            return null;
        }
        Vec3 eye = AzHitboxMath.eyePosition(player);
        // 6.0 + 1.5 = 7.5 blocks, compared squared as 56.25 against the box distance.
        double reach = SERVER_REACH + CLAIM_TOLERANCE;
        long now = target.field_70170_p.func_82737_E();
        // With live boxes, the claimed box itself must be in reach; the hit lands where the look ray enters it,
        // or on the point of the box nearest the eye.
        Vec3 location;
        if (state.isLive(now)) {
            AzOrientedBox box = state.worldBoxes(target)[index];
            if (box == null || box.distanceToSqr(eye) > reach * reach) {
                return null;
            }
            // The ray runs one block past the reach so a box right at the limit is still clipped.
            Vec3 end = AzHitboxMath.along(eye, AzHitboxMath.look(player), reach + 1.0);
            // A negative fraction means the look ray misses the box; the nearest point is used
            // instead.
            double t = box.clipFraction(eye, end, true);
            location = t >= 0.0 ? AzHitboxMath.lerp(eye, end, t) : box.closestPoint(eye);
        }
        // Without live boxes, the entity box grown by the set's maximum reach stands in, and the hit lands at its centre.
        else {
            double maxReach = state.set().resolveMaxReach(target);
            AxisAlignedBB bounds = target.field_70121_D;
            AzOrientedBox area = AzOrientedBox.of(AzHitboxMath.grow(bounds, maxReach));
            if (area.distanceToSqr(eye) > reach * reach) {
                return null;
            }
            location = Vec3.func_72443_a((bounds.field_72340_a + bounds.field_72336_d) * 0.5,
                (bounds.field_72338_b + bounds.field_72337_e) * 0.5, (bounds.field_72339_c + bounds.field_72334_f) * 0.5);
        }
        // Stamped with world time so take and takeProjectile can reject it after one tick.
        return new Claim(target.func_145782_y(), index, location, now);
    }

    /**
     * Records the hitbox a projectile struck, keyed by the entity it struck. A later hit on the same entity replaces
     * the earlier one.
     *
     * @param projectile the projectile being swept
     * @param hit        the hitbox it struck
     */
    public static void recordProjectileHit(Entity projectile, AzHitboxHit hit) {
        Map<Integer, Claim> claims = PROJECTILE_CLAIMS.get(projectile);
        if (claims == null) {
            claims = new HashMap<>();
            PROJECTILE_CLAIMS.put(projectile, claims);
        }
        // One hit per struck entity; a later sweep across the same entity overwrites it.
        claims.put(hit.entity().func_145782_y(), new Claim(hit.entity().func_145782_y(), hit.index(), hit.location(),
            projectile.field_70170_p.func_82737_E()));
    }

    /**
     * Discards every hit recorded for a projectile.
     *
     * @param projectile the projectile
     */
    public static void clearProjectileHits(Entity projectile) {
        PROJECTILE_CLAIMS.remove(projectile);
    }

    /**
     * Takes the hit a projectile recorded on this entity, if any. Hits on other entities are left in place.
     */
    @Nullable
    private static Claim takeProjectile(Entity projectile, Entity target, long now) {
        Map<Integer, Claim> claims = PROJECTILE_CLAIMS.get(projectile);
        if (claims == null) {
            return null;
        }
        // Removed whether or not it is stale, so a stale hit never lingers.
        Claim claim = claims.remove(target.func_145782_y());
        // An emptied map is dropped so the projectile has no entry left.
        if (claims.isEmpty()) {
            PROJECTILE_CLAIMS.remove(projectile);
        }
        // A hit older than one tick is stale.
        return claim != null && now - claim.time <= 1 ? claim : null;
    }

    /**
     * Resolves the hitbox a blow landed on and lets the holder adjust the damage. The hit is kept pending until the
     * damage is confirmed.
     *
     * @param target the entity being struck
     * @param source the damage
     * @param amount the damage before the hitbox is taken into account
     *
     * @return the damage to deal
     */
    public static float applyHurt(EntityLivingBase target, DamageSource source, float amount) {
        // Entities that are not holders keep their damage unchanged.
        if (!(target instanceof AzHitboxHolder)) {
            return amount;
        }
        AzHitboxHit hit = resolveDamage(target, source);
        if (hit == null) {
            return amount;
        }
        AzHitboxState state = AzHitboxes.getState(target);
        if (state != null) {
            // The pending hit is not yet accepted; confirmHurt decides once every other handler
            // has run.
            state.lastHit = hit;
            state.lastHitTime = target.field_70170_p.func_82737_E();
            state.pendingHit = hit;
            state.pendingSource = source;
            state.pendingAccepted = false;
        }
        return ((AzHitboxHolder) target).onHitboxHit(hit, source, amount);
    }

    /**
     * Confirms the pending hit with the final damage, or drops it when no damage is dealt.
     *
     * @param target the entity being struck
     * @param source the damage
     * @param amount the final damage, zero when the blow was cancelled
     */
    public static void confirmHurt(EntityLivingBase target, DamageSource source, float amount) {
        AzHitboxState state = AzHitboxes.getState(target);
        // The source is compared by identity, so a pending hit is only confirmed by the same
        // damage event.
        if (state == null || state.pendingHit == null || state.pendingSource != source) {
            return;
        }
        // Zero or negative final damage, including a cancelled event, drops the hit.
        if (amount <= 0.0F) {
            clearPending(state);
            return;
        }
        state.pendingAmount = amount;
        state.pendingAccepted = true;
    }

    /**
     * Reports a confirmed pending hit to the holder and clears it.
     *
     * @param target the entity that was struck
     * @param source the damage
     */
    public static void fireDamaged(EntityLivingBase target, DamageSource source) {
        AzHitboxState state = AzHitboxes.getState(target);
        if (state == null || !state.pendingAccepted || state.pendingHit == null || state.pendingSource != source) {
            return;
        }
        AzHitboxHit hit = state.pendingHit;
        float amount = state.pendingAmount;
        // Cleared before calling the holder, so a re-entrant hurt cannot fire the same hit twice.
        clearPending(state);
        ((AzHitboxHolder) target).onHitboxDamaged(hit, source, amount);
    }

    private static void clearPending(AzHitboxState state) {
        state.pendingHit = null;
        state.pendingSource = null;
        state.pendingAmount = 0.0F;
        state.pendingAccepted = false;
    }

    /**
     * Takes the player's interaction claim on the target as a hit.
     *
     * @param player the interacting player
     * @param target the entity interacted with
     *
     * @return the hit, or {@code null} when there is no valid claim
     */
    @Nullable
    public static AzHitboxHit takeInteract(EntityPlayerMP player, Entity target) {
        Claim claim = take(INTERACT_CLAIMS, player, target, target.field_70170_p.func_82737_E());
        return claim == null ? null : toHit(target, claim);
    }

    /**
     * Finds the hit a damage source belongs to: the attacking player's melee claim, or else the hit recorded by the
     * projectile that dealt it.
     */
    @Nullable
    private static AzHitboxHit resolveDamage(Entity target, DamageSource source) {
        Entity direct = source.func_76364_f();
        if (direct == null) {
            return null;
        }
        long now = target.field_70170_p.func_82737_E();
        Claim claim = null;
        // A melee claim applies only when the player is both the direct and the true attacker;
        // otherwise the direct entity is treated as a projectile.
        if (direct instanceof EntityPlayerMP && source.func_76346_g() == direct) {
            claim = take(MELEE_CLAIMS, (EntityPlayerMP) direct, target, now);
        }
        if (claim == null) {
            claim = takeProjectile(direct, target, now);
        }
        return claim == null ? null : toHit(target, claim);
    }

    /**
     * Takes a player's claim when it is on this target. The claim is removed even when it turns out to be stale.
     */
    @Nullable
    private static Claim take(Map<EntityPlayerMP, Claim> claims, EntityPlayerMP player, Entity target, long now) {
        Claim claim = claims.get(player);
        // A claim on another target stays pending, so a different strike does not consume it.
        if (claim == null || claim.targetId != target.func_145782_y()) {
            return null;
        }
        // Only this claim: one that arrived since stays for the next blow.
        claims.remove(player, claim);
        // Claims made in this tick or the previous one are honoured; older ones are discarded.
        return now - claim.time <= 1 ? claim : null;
    }

    /**
     * Rebuilds a hit from a claim, if the hitbox still exists and is enabled.
     */
    @Nullable
    private static AzHitboxHit toHit(Entity target, Claim claim) {
        AzHitboxState state = AzHitboxes.getState(target);
        // A negative index cannot reach here, since validateClaim refuses it.
        if (state == null || claim.index >= state.size() || !state.isEnabled(target, claim.index)) {
            return null;
        }
        // Without a live box, a zero-sized box at the claimed location stands in.
        long now = target.field_70170_p.func_82737_E();
        AzOrientedBox box = state.isLive(now) ? state.worldBoxes(target)[claim.index] : null;
        if (box == null) {
            // Unrotated: the trailing 0, 0, 0, 1 is the identity quaternion.
            box = AzOrientedBox.of(claim.location.field_72450_a, claim.location.field_72448_b,
                claim.location.field_72449_c, 0, 0, 0, 0, 0, 0, 1);
        }
        return new AzHitboxHit(target, state.set().get(claim.index), claim.index, box, claim.location);
    }

}
