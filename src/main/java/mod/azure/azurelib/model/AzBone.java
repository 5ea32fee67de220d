package mod.azure.azurelib.model;

import mod.azure.azurelib.util.math.Vector3f;

/**
 * A bone of a baked model: its pivot in model units, and its bind (rest) and current rotations in radians.
 */
public final class AzBone {

	private final String name;

	private final AzBone parent;

	private final Vector3f pivot;

	private final Vector3f bindRotation;

	private final Vector3f rotation;

	/** A bone at its bind rotation; {@code parent} is null for a root bone. */
	public AzBone(String name, AzBone parent, Vector3f pivot, Vector3f bindRotation) {
		this.name = name;
		this.parent = parent;
		this.pivot = pivot;
		this.bindRotation = bindRotation;
		// This copies the bind rotation, so writing the current rotation in place leaves the bind
		// rotation untouched.
		this.rotation = new Vector3f(bindRotation.x(), bindRotation.y(), bindRotation.z());
	}

	public String getName() {
		return name;
	}

	public AzBone getParent() {
		return parent;
	}

	public Vector3f getPivot() {
		return pivot;
	}

	public Vector3f getBindRotation() {
		return bindRotation;
	}

	/** The current rotation, which the animation and the pose stage write in place. */
	public Vector3f getRotation() {
		return rotation;
	}
}
