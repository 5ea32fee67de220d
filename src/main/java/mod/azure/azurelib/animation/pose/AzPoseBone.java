package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vector3f;

/**
 * A bone as the pose stage sees it. For a bone the model lacks, writes do nothing and reads give zero.
 */
public final class AzPoseBone {

	private final AzBone bone;

	AzPoseBone(AzBone bone) {
		this.bone = bone;
	}

	public boolean exists() {
		return bone != null;
	}

	/** Whether writes reach a bone. */
	public boolean isWritable() {
		return bone != null;
	}

	/** The current rotation in radians. */
	public Vector3f currentRotation() {
		// A missing bone gets a fresh vector each call, so writes to it are lost. An existing bone
		// returns its own vector, so writes change the bone.
		return bone == null ? new Vector3f() : bone.getRotation();
	}

	/** The bind (rest) rotation in radians. */
	public Vector3f bindRotation() {
		return bone == null ? new Vector3f() : bone.getBindRotation();
	}

	/** Adds to the current rotation, in radians. */
	public void rotate(float x, float y, float z) {
		// This adds rather than sets, so repeated frames accumulate unless the rotation is reset
		// first.
		if (bone == null) return;
		Vector3f r = bone.getRotation();
		r.set(r.x() + x, r.y() + y, r.z() + z);
	}

	/** Sets the current rotation, in radians. */
	public void setRotation(float x, float y, float z) {
		if (bone != null) bone.getRotation().set(x, y, z);
	}
}
