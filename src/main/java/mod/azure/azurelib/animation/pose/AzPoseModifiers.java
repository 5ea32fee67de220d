package mod.azure.azurelib.animation.pose;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import mod.azure.azurelib.util.math.Mth;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.entity.EntityLiving;

/**
 * Ready-made {@link AzPoseModifier} factories: head look, gentle sway, follow/counter rotation, and spring damping.
 */
public final class AzPoseModifiers {

	private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

	private static final double TWO_PI = Math.PI * 2.0;

	private AzPoseModifiers() {
	}

	/**
	 * Rotates the given bones toward the entity's head look direction (yaw + pitch), clamped and weighted across the
	 * bones so a multi-bone neck shares the turn.
	 * @param boneNames the bones to drive, e.g. {@code "neck", "head"}
	 */
	public static <T extends EntityLiving> HeadLook<T> headLook(String... boneNames) {
		return new HeadLook<>(Arrays.asList(boneNames));
	}

	/**
	 * Continuously sways a bone sinusoidally (breathing, a tail wag, etc.).
	 * @param boneName the bone to sway
	 * @param xRadians sway amplitude about x, radians
	 * @param yRadians sway amplitude about y, radians
	 * @param zRadians sway amplitude about z, radians
	 * @param periodTicks the full sway period in ticks
	 * @param phase the starting phase in cycles
	 */
	public static <T> AzPoseModifier<T> sway(String boneName, float xRadians, float yRadians, float zRadians, double periodTicks, double phase) {
		Objects.requireNonNull(boneName, "boneName");
		// Zero would divide by zero in the sine argument, and a negative period would run the sway
		// backwards, so both are rejected here rather than each frame.
		if (periodTicks <= 0) throw new IllegalArgumentException("periodTicks must be positive");

		return pose -> {
			// Phase is in whole cycles, added before the 2π scale. With periodTicks 40, animTime
			// 10 and phase 0 this is sin(π/2) = 1, the full amplitude.
			float s = (float) Math.sin(TWO_PI * (pose.animTime() / periodTicks + phase));
			pose.bone(boneName).rotate(xRadians * s, yRadians * s, zRadians * s);
		};
	}

	/**
	 * Adds a scaled fraction of the {@code source} bone's rotation delta (current minus bind) onto {@code target}. A
	 * negative {@code factor} counter-rotates. Does nothing when the source bone does not exist.
	 */
	public static <T> AzPoseModifier<T> followRotation(String source, String target, float factor) {
		Objects.requireNonNull(source, "source");
		Objects.requireNonNull(target, "target");

		return pose -> {
			AzPoseBone src = pose.bone(source);
			if (!src.exists()) return;
			Vector3f rot = src.currentRotation();
			Vector3f bind = src.bindRotation();
			// Only the offset from the bind pose is passed on, so a source at rest adds nothing.
			// It is added to whatever the target already holds; factor -1 mirrors it.
			pose.bone(target).rotate(
					(rot.x() - bind.x()) * factor,
					(rot.y() - bind.y()) * factor,
					(rot.z() - bind.z()) * factor);
		};
	}

	/**
	 * Applies a soft spring to a bone's rotation (secondary motion: ears, tails, waving limbs) with the default
	 * stiffness and damping.
	 */
	public static <T> AzPoseModifier<T> spring(String boneName) {
		return spring(boneName, 0.35f, 0.45f);
	}

	/**
	 * Applies a soft spring to a bone's rotation (secondary motion: ears, tails, waving limbs), with explicit stiffness
	 * and damping. The bone's current rotation is the spring's target; the written rotation trails and overshoots it.
	 * The spring snaps to the target on a discontinuity instead of sweeping through it.
	 * @param stiffness how hard the bone is pulled toward the target, clamped to {@code [0, 1]}
	 * @param damping how quickly motion settles (higher = less overshoot), clamped to {@code [0, 1]}
	 */
	public static <T> AzPoseModifier<T> spring(String boneName, float stiffness, float damping) {
		Objects.requireNonNull(boneName, "boneName");
		// Because dt never exceeds 1, clamping keeps the damping multiplier (1 - c·dt) in [0, 1],
		// so damping only shrinks velocity and never reverses it.
		float k = Mth.clamp(stiffness, 0f, 1f);
		float c = Mth.clamp(damping, 0f, 1f);

		return pose -> {
			AzPoseBone bone = pose.bone(boneName);
			// A bone that cannot be written is left alone, and no spring state is fetched or
			// created for it.
			if (!bone.isWritable()) return;
			// The incoming rotation is read as the goal; setRotation below replaces it, so later
			// modifiers see the smoothed value.
			Vector3f target = bone.currentRotation();

			// A newly created state holds zero rotation and velocity, so unless the first frame is
			// discontinuous the bone springs in from zero.
			SpringState state = pose.state(SpringState::new);
			// On a discontinuity the stored velocity is stale: snap to the target instead of simulating through it.
			if (pose.isDiscontinuous()) {
				state.snap(target.x(), target.y(), target.z());
			} else {
				state.step(target.x(), target.y(), target.z(), k, c, pose.deltaTicks());
			}
			bone.setRotation(state.x, state.y, state.z);
		};
	}

	/**
	 * Rotates head/neck bones toward the entity's look direction. Yaw is how far the head turns relative to the body,
	 * clamped to {@link #limits(float, float) maxYaw}; pitch follows the entity's pitch, clamped as well. The total
	 * turn is spread evenly across the bones.
	 * @param <T> the entity type
	 */
	public static final class HeadLook<T extends EntityLiving> implements AzPoseModifier<T> {

		private final String[] boneNames;

		private float maxYaw = 85f;

		private float maxPitch = 90f;

		private float yawSign = 1f;

		private float pitchSign = 1f;

		private HeadLook(List<String> boneNames) {
			// An empty list would make the per-bone share 1/0.
			if (boneNames.isEmpty()) throw new IllegalArgumentException("headLook needs at least one bone");
			// The array is a copy, so later changes to the list do not alter the bones driven.
			this.boneNames = boneNames.toArray(new String[0]);
		}

		/**
		 * Sets the maximum yaw (head vs body) and pitch (up/down) in degrees. Total turn is split across bones. Default:
		 * 85 / 90.
		 */
		public HeadLook<T> limits(float maxYawDegrees, float maxPitchDegrees) {
			// Absolute values keep the clamp range ordered; a negative limit would otherwise give
			// min > max.
			this.maxYaw = Math.abs(maxYawDegrees);
			this.maxPitch = Math.abs(maxPitchDegrees);
			return this;
		}

		/** Flips only the horizontal (yaw) sign, for models whose head turns the wrong way. */
		public HeadLook<T> invertYaw() {
			// This toggles, so calling it twice restores the original direction.
			this.yawSign = -this.yawSign;
			return this;
		}

		/** Flips only the vertical (pitch) sign, for models whose head tilts the wrong way. */
		public HeadLook<T> invertPitch() {
			this.pitchSign = -this.pitchSign;
			return this;
		}

		@Override
		public void apply(AzPoseContext<T> pose) {
			T entity = pose.animatable();
			float pt = pose.partialTick();
			float bodyYaw = Mth.rotLerp(pt, entity.field_70760_ar, entity.field_70761_aq);
			float headYaw = Mth.rotLerp(pt, entity.field_70758_at, entity.field_70759_as);
			// The difference is wrapped before clamping, so 350° becomes -10° and does not pin at
			// +maxYaw.
			float yaw = Mth.clamp(Mth.wrapDegrees(headYaw - bodyYaw), -maxYaw, maxYaw);
			// Pitch is interpolated between the previous and current tick.
			float pitch = Mth.clamp(Mth.lerp(pt, entity.field_70127_C, entity.field_70125_A), -maxPitch, maxPitch);

			// Spread evenly across the bones so each carries an equal fraction of the head turn; the summed rotation
			// equals the full clamped (yaw, pitch).
			float share = 1f / boneNames.length;
			// Example: two bones and yaw 60° give each bone 30°, about 0.524 rad about y.
			float x = pitch * pitchSign * share * DEG_TO_RAD;
			float y = yaw * yawSign * share * DEG_TO_RAD;
			for (String name : boneNames) {
				pose.bone(name).rotate(x, y, 0f);
			}
		}
	}

	/** Per-(animatable, bone) {@link #spring} integrator state: the last written rotation plus the spring velocity. */
	private static final class SpringState {

		private float x;

		private float y;

		private float z;

		private float vx;

		private float vy;

		private float vz;

		void snap(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.vx = this.vy = this.vz = 0f;
		}

		/**
		 * Integrates the spring toward the target over {@code deltaTicks}, in sub-steps of at most one tick, applying
		 * damping on each sub-step.
		 */
		void step(float tx, float ty, float tz, float stiffness, float damping, double deltaTicks) {
			float remaining = (float) deltaTicks;
			// The threshold stops float residue from adding a near-zero step. Zero or negative
			// deltaTicks leave the state untouched. deltaTicks 2.5 runs steps of 1, 1 and 0.5.
			while (remaining > 0.0001f) {
				float dt = Math.min(remaining, 1f);
				// Velocity is updated first and position then uses the new velocity. With damping
				// 0.45 and dt 1, velocity keeps 55% per tick.
				vx = (vx + (tx - x) * stiffness * dt) * (1f - damping * dt);
				vy = (vy + (ty - y) * stiffness * dt) * (1f - damping * dt);
				vz = (vz + (tz - z) * stiffness * dt) * (1f - damping * dt);
				x += vx * dt;
				y += vy * dt;
				z += vz * dt;
				remaining -= dt;
			}
		}
	}
}
