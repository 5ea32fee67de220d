package mod.azure.azurelib.animation.pose.ik;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import mod.azure.azurelib.animation.pose.AzBoneChain;
import mod.azure.azurelib.animation.pose.AzEntityModelSpace;
import mod.azure.azurelib.model.AzBakedModel;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

/**
 * Ready-made {@link AzIkTarget} factories. Each writes a model-space target position into the solver's destination, or
 * returns {@code false} to skip the solve.
 */
public final class AzIkTargets {

	private AzIkTargets() {
	}

	/** A fixed model-space position given in model units (1/16 block); the x axis is mirrored. */
	public static <T> AzIkTarget<T> model(float x, float y, float z) {
		return (pose, effector, dest) -> {
			// Model units are sixteenths, and x flips sign: (8, 16, 0) becomes (-0.5, 1, 0).
			dest.set(-x / 16.0f, y / 16.0f, z / 16.0f);
			return true;
		};
	}

	/**
	 * The model-space position of an authored bone, or {@code false} (a safe no-op) when the model lacks it.
	 * @param boneName the target bone to locate in the model
	 */
	public static <T> AzIkTarget<T> bone(String boneName) {
		return bone(boneName, 0f, 0f, 0f);
	}

	/**
	 * The model-space position of a point on an authored bone, offset by {@code (x, y, z)} from the bone, or
	 * {@code false} when the model lacks the bone.
	 * @param boneName the target bone to locate in the model
	 */
	public static <T> AzIkTarget<T> bone(String boneName, float x, float y, float z) {
		Objects.requireNonNull(boneName, "boneName");
		// A fresh key per factory call gives each target its own cache entry, even when two
		// targets name the same bone.
		Object key = new Object();
		return (pose, effector, dest) -> {
			BoneLookup lookup = (BoneLookup) pose.animationContext().attachments().computeIfAbsent(key, k -> new BoneLookup());
			AzBakedModel model = pose.animationContext().boneCache().getBakedModel();
			// Re-resolve the chain only when the baked model changes.
			if (lookup.model != model) {
				lookup.model = model;
				// A null result is cached too, so a missing bone is not re-resolved every frame
				// until the model changes.
				lookup.chain = AzBoneChain.resolve(pose, boneName);
			}
			// The bone is missing from this model.
			if (lookup.chain == null) {
				return false;
			}
			// The cached chain is reused across frames, so it is reset before the point is
			// sampled.
			lookup.chain.reset();
			lookup.chain.pointOnBone(0, x, y, z, dest);
			return true;
		};
	}

	/** Resolved bone chain and the model it was resolved against, cached in the animation context's attachments. */
	private static final class BoneLookup {
		private AzBakedModel model;
		private AzBoneChain chain;
	}

	/**
	 * A target resolved from the world each frame, e.g. the position of something to aim at, converted with
	 * {@link AzEntityModelSpace#DEFAULT}. When {@code position} returns null the solve is skipped.
	 */
	public static <T extends Entity> AzIkTarget<T> world(BiFunction<T, Float, Vec3> position) {
		return world(position, AzEntityModelSpace.DEFAULT);
	}

	/** {@link #world(BiFunction)} with an explicit conversion for where the position's origin sits. */
	public static <T extends Entity> AzIkTarget<T> world(BiFunction<T, Float, Vec3> position, AzEntityModelSpace space) {
		Objects.requireNonNull(position, "position");
		Objects.requireNonNull(space, "space");
		return (pose, effector, dest) -> {
			T entity = pose.animatable();
			// The partial tick is passed along so the function can return an interpolated
			// position.
			Vec3 world = position.apply(entity, pose.partialTick());
			if (world == null) return false;
			space.worldToModel(entity, pose.partialTick(), world.field_72450_a, world.field_72448_b, world.field_72449_c, dest);
			return true;
		};
	}

	/**
	 * Plants the effector on the block surface below it. A vertical ray is cast through the effector's world position,
	 * from {@code maxStepUp} above to {@code maxStepDown} below; on a block hit the effector is moved to the hit height.
	 * Returns {@code false} when the entity is not on the ground or nothing is hit.
	 */
	public static <T extends Entity> AzIkTarget<T> ground(float maxStepUp, float maxStepDown) {
		return ground(maxStepUp, maxStepDown, AzEntityModelSpace.DEFAULT);
	}

	/** {@link #ground(float, float)} with an explicit conversion for where the entity's origin sits. */
	public static <T extends Entity> AzIkTarget<T> ground(float maxStepUp, float maxStepDown, AzEntityModelSpace space) {
		Objects.requireNonNull(space, "space");
		return (pose, effector, dest) -> {
			T entity = pose.animatable();
			// When this flag is unset the solve is skipped, so the leg keeps its animated pose
			// instead of reaching for the ground.
			if (!entity.field_70122_E) {
				return false;
			}

			float partialTick = pose.partialTick();
			Vec3 foot = space.modelToWorld(entity, partialTick, effector);

			// Example: foot y 64.2, step up 0.5, step down 1.0 gives a ray from 64.7 down to 63.2.
			Vec3 from = Vec3.func_72443_a(foot.field_72450_a, foot.field_72448_b + maxStepUp, foot.field_72449_c);
			Vec3 to = Vec3.func_72443_a(foot.field_72450_a, foot.field_72448_b - maxStepDown, foot.field_72449_c);
			MovingObjectPosition hit = entity.field_70170_p.func_72901_a(from, to, false);
			if (hit == null || hit.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) {
				return false;
			}

			// Offset the foot height by the hit height relative to the entity's render height.
			double groundOffset = hit.field_72307_f.field_72448_b - AzEntityModelSpace.renderY(entity, partialTick);
			space.worldToModel(entity, partialTick, foot.field_72450_a, foot.field_72448_b + groundOffset, foot.field_72449_c, dest);
			return true;
		};
	}

	/**
	 * A target at the eyes of the entity returned by {@code lookTarget}; the solve is skipped when that entity is null
	 * or dead.
	 */
	public static <T extends Entity> AzIkTarget<T> entityEyes(Function<T, Entity> lookTarget) {
		Objects.requireNonNull(lookTarget, "lookTarget");
		return world((entity, partialTick) -> {
			Entity target = lookTarget.apply(entity);
			// Returning null here makes world() return false and skip the solve.
			return target == null || target.field_70128_L ? null : eyePosition(target);
		});
	}

	/** The world position of the entity's eyes; for players on the client the default eye height is subtracted. */
	public static Vec3 eyePosition(Entity entity) {
		double eyeHeight = entity.func_70047_e();
		if (entity.field_70170_p.field_72995_K && entity instanceof EntityPlayer) {
			eyeHeight -= ((EntityPlayer) entity).getDefaultEyeHeight();
		}
		return Vec3.func_72443_a(entity.field_70165_t, entity.field_70163_u + eyeHeight, entity.field_70161_v);
	}
}
