package mod.azure.azurelib.animation.pose;

/**
 * Adjusts the bones of one animatable after its animation has posed them.
 * @param <T> the animatable type
 */
@FunctionalInterface
public interface AzPoseModifier<T> {

	/** Adjusts the pose; run it through {@link AzPoseContext#apply} so that its {@link AzPoseContext#state} is its own. */
	void apply(AzPoseContext<T> pose);
}
