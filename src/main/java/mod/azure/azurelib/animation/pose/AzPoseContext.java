package mod.azure.azurelib.animation.pose;

import java.util.function.Supplier;

import mod.azure.azurelib.animation.AzAnimationContext;

/**
 * The pose stage of one animatable for one frame, made once the animation has set the bones' rotations. Modifiers run
 * through {@link #apply}, which gives each its own {@link #state}.
 * @param <T> the animatable type
 */
public final class AzPoseContext<T> {

	/** The attachment that holds the animation time of the animatable's previous pose. */
	private static final Object LAST_POSE_TIME = new Object();

	/** The longest gap, in ticks, that modifiers simulate through. */
	private static final double MAX_GAP_TICKS = 20;

	private final T animatable;

	private final AzAnimationContext animationContext;

	private final double animTime;

	private final float partialTick;

	private final double deltaTicks;

	private final boolean discontinuous;

	private AzPoseModifier<T> running;

	/** Starts the pose of {@code animatable} at {@code animTime} ticks, recording that time as its latest pose. */
	public AzPoseContext(T animatable, AzAnimationContext animationContext, double animTime, float partialTick) {
		this.animatable = animatable;
		this.animationContext = animationContext;
		this.animTime = animTime;
		this.partialTick = partialTick;
		// put records this time and returns the previous one in a single step.
		Double last = (Double) animationContext.attachments().put(LAST_POSE_TIME, animTime);
		// Examples: last 5, now 10 gives delta 5. Last 5, now 30 gives 25, which is over 20, so it
		// is discontinuous with delta 0. Now 3 is negative, so also discontinuous.
		double delta = last == null ? -1 : animTime - last;
		this.discontinuous = delta < 0 || delta > MAX_GAP_TICKS;
		this.deltaTicks = discontinuous ? 0 : delta;
	}

	/** Runs a modifier on this pose, with its own {@link #state}. */
	public void apply(AzPoseModifier<T> modifier) {
		// state() keys on whichever modifier was set here last, including after a nested apply.
		running = modifier;
		modifier.apply(this);
	}

	public T animatable() {
		return animatable;
	}

	public AzAnimationContext animationContext() {
		return animationContext;
	}

	/** The animation time in ticks. */
	public double animTime() {
		return animTime;
	}

	public float partialTick() {
		return partialTick;
	}

	/** Ticks since the animatable's previous pose; 0 when {@link #isDiscontinuous()}. */
	public double deltaTicks() {
		return deltaTicks;
	}

	/** True on the first pose, when time ran backwards, or after a gap of over 20 ticks. */
	public boolean isDiscontinuous() {
		return discontinuous;
	}

	/** The named bone; never null, see {@link AzPoseBone} for a bone the model lacks. */
	public AzPoseBone bone(String name) {
		// A new wrapper is made on each call.
		return new AzPoseBone(animationContext.boneCache().getBakedModel().getBone(name));
	}

	/** The running modifier's state for this animatable, made by {@code factory} the first time. */
	@SuppressWarnings("unchecked")
	public <S> S state(Supplier<S> factory) {
		// The key is the modifier instance. Reusing it across frames keeps the state, while a new
		// instance starts fresh. Outside apply the key is null, which HashMap allows.
		return (S) animationContext.attachments().computeIfAbsent(running, k -> factory.get());
	}
}
