package mod.azure.azurelib.animation.pose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vector3f;

/**
 * A bone and its ancestors up to the root, index 0 the bone itself. Each bone turns about its pivot by its current
 * rotation, z then y then x, inside its parent's transform; the transforms are cached until {@link #reset()}.
 */
public final class AzBoneChain {

	private final AzBone[] bones;

	/** Per bone, the 3x4 row-major transform of model units under the current pose, or null until needed. */
	private final float[][] transforms;

	private AzBoneChain(List<AzBone> bones) {
		this.bones = bones.toArray(new AzBone[0]);
		this.transforms = new float[this.bones.length][];
	}

	/** The chain from the named bone up to the root, or null when the pose's model lacks the bone. */
	public static AzBoneChain resolve(AzPoseContext<?> pose, String bone) {
		List<AzBone> bones = new ArrayList<>();
		// An unknown name gives a null first bone, so the list stays empty and null is returned.
		for (AzBone b = pose.animationContext().boneCache().getBakedModel().getBone(bone); b != null; b = b.getParent()) {
			bones.add(b);
		}
		return bones.isEmpty() ? null : new AzBoneChain(bones);
	}

	/** Forgets the transforms cached from an earlier pose. */
	public void reset() {
		// Call this after any rotation in the chain changes. Otherwise pointOnBone reuses
		// transforms from the old pose.
		Arrays.fill(transforms, null);
	}

	/**
	 * Writes the model-space position (blocks, x mirrored) of the point {@code (x, y, z)}, in model units from the
	 * pivot of bone {@code index}, under the current pose.
	 */
	public void pointOnBone(int index, float x, float y, float z, Vector3f dest) {
		float[] m = transform(index);
		Vector3f p = bones[index].getPivot();
		x += p.x();
		y += p.y();
		z += p.z();
		// x is negated to mirror it, and /16 turns model units into blocks. With no rotation, a
		// point 16 units above a pivot at y 0 lands at y 1.
		dest.set(-(m[0] * x + m[1] * y + m[2] * z + m[3]) / 16f,
				(m[4] * x + m[5] * y + m[6] * z + m[7]) / 16f,
				(m[8] * x + m[9] * y + m[10] * z + m[11]) / 16f);
	}

	private float[] transform(int index) {
		if (transforms[index] == null) {
			// The parent's matrix is cloned so its cached entry stays unchanged. The root starts
			// from the identity.
			float[] m = index + 1 < bones.length ? transform(index + 1).clone() : new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
			Vector3f p = bones[index].getPivot();
			Vector3f r = bones[index].getRotation();
			// The matrix is T(pivot)·Rz·Ry·Rx·T(-pivot). Multiplied on the right, x turns the
			// point first, and all turns are about the pivot.
			translate(m, p.x(), p.y(), p.z());
			rotate(m, 2, r.z());
			rotate(m, 1, r.y());
			rotate(m, 0, r.x());
			translate(m, -p.x(), -p.y(), -p.z());
			transforms[index] = m;
		}
		return transforms[index];
	}

	/** Multiplies {@code m} on the right by a translation. */
	private static void translate(float[] m, float x, float y, float z) {
		for (int row = 0; row < 12; row += 4) {
			// Only column 3 changes: the 3x3 part times (x, y, z) is added to it.
			m[row + 3] += m[row] * x + m[row + 1] * y + m[row + 2] * z;
		}
	}

	/** Multiplies {@code m} on the right by a right-handed rotation of {@code angle} radians about axis 0, 1 or 2. */
	private static void rotate(float[] m, int axis, float angle) {
		// For axis 2 (z), u is 0 and v is 1.
		int u = (axis + 1) % 3;
		int v = (axis + 2) % 3;
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		for (int row = 0; row < 12; row += 4) {
			float a = m[row + u];
			float b = m[row + v];
			m[row + u] = cos * a + sin * b;
			m[row + v] = cos * b - sin * a;
		}
	}
}
