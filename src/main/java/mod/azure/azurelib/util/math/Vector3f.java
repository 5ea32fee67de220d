/*
 * A mutable three-float vector; set overwrites all three components and returns the same instance
 * so calls can be chained.
 */
package mod.azure.azurelib.util.math;

/**
 * A mutable vector of three floats.
 */
public final class Vector3f {

	private float x;

	private float y;

	private float z;

	public Vector3f() {
	}

	public Vector3f(float x, float y, float z) {
		set(x, y, z);
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}

	public float z() {
		return z;
	}

	public Vector3f set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
}
