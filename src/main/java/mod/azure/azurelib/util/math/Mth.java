package mod.azure.azurelib.util.math;

/**
 * Scalar helpers for angles and interpolation. Angles are in degrees.
 */
public final class Mth {

	private Mth() {
	}

	public static float clamp(float value, float min, float max) {
		// A value below min gives min, otherwise the result is at most max. NaN fails the first
		// test and comes back from Math.min as NaN.
		return value < min ? min : Math.min(value, max);
	}

	public static float lerp(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	/** Wraps an angle into [-180, 180). */
	public static float wrapDegrees(float degrees) {
		// Java's % keeps the sign of the dividend, so the remainder lies in (-360, 360) before the
		// two shifts. For example 350 becomes -10 and -190 becomes 170.
		float wrapped = degrees % 360f;
		if (wrapped >= 180f) wrapped -= 360f;
		if (wrapped < -180f) wrapped += 360f;
		return wrapped;
	}

	/** Interpolates between two angles the short way round. */
	public static float rotLerp(float delta, float start, float end) {
		// The difference is wrapped but the sum is not. For example start 350, end 10 wraps -340
		// to 20, so half way gives 360.
		return start + delta * wrapDegrees(end - start);
	}
}
