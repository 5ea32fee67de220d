package mod.azure.azurelib.animation.pose.ik;

import mod.azure.azurelib.animation.pose.AzPoseContext;
import mod.azure.azurelib.util.math.Vector3f;

/**
 * Where an IK solver should reach, in model space.
 * @param <T> the animatable type
 */
@FunctionalInterface
public interface AzIkTarget<T> {

	/**
	 * Writes the target for the chain's end, now at {@code effector}, into {@code dest}, or returns {@code false} to
	 * skip the solve.
	 */
	boolean target(AzPoseContext<T> pose, Vector3f effector, Vector3f dest);
}
