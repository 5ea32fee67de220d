package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.util.math.Mth;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.Vec3;

/**
 * How an entity's model space sits in the world. Model space is in blocks with its origin at the entity's feet; the
 * {@link #DEFAULT} space puts that origin at the entity's interpolated render position and turns it as the entity
 * renderer turns a model, by 180° minus the interpolated body yaw about +y. Another placement overrides
 * {@link #modelToWorld} and {@link #worldToModel} together, so that each stays the other's inverse.
 */
public class AzEntityModelSpace {

	/** The placement the entity renderer gives a model. */
	public static final AzEntityModelSpace DEFAULT = new AzEntityModelSpace();

	private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

	/** The world height of the entity's feet as it is rendered. */
	public static double renderY(Entity entity, float partialTick) {
		// Both heights are interpolated at partialTick, then field_70129_M is subtracted.
		return entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTick - entity.field_70129_M;
	}

	/**
	 * The turn of model space about +y, in degrees: 180 minus the interpolated body yaw (the render yaw offset of a
	 * living entity, the rotation yaw of any other).
	 */
	public float modelYaw(Entity entity, float partialTick) {
		float bodyYaw;
		if (entity instanceof EntityLivingBase) {
			EntityLivingBase living = (EntityLivingBase) entity;
			bodyYaw = Mth.rotLerp(partialTick, living.field_70760_ar, living.field_70761_aq);
		} else {
			bodyYaw = Mth.rotLerp(partialTick, entity.field_70126_B, entity.field_70177_z);
		}
		// Body yaw 180 gives 0, so model axes match the world's. Body yaw 0 gives 180.
		return 180f - bodyYaw;
	}

	/** The world position of a point of model space. */
	public Vec3 modelToWorld(Entity entity, float partialTick, Vector3f point) {
		double angle = modelYaw(entity, partialTick) * DEG_TO_RAD;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		// The point turns by the model yaw. At 90 degrees, model (1, 0, 0) lands one block along
		// -z from the feet.
		return Vec3.func_72443_a(
				lerp(partialTick, entity.field_70142_S, entity.field_70165_t) + cos * point.x() + sin * point.z(),
				renderY(entity, partialTick) + point.y(),
				lerp(partialTick, entity.field_70136_U, entity.field_70161_v) - sin * point.x() + cos * point.z());
	}

	/** Writes the model-space position of a world point into {@code dest}; the inverse of {@link #modelToWorld}. */
	public void worldToModel(Entity entity, float partialTick, double x, double y, double z, Vector3f dest) {
		double angle = modelYaw(entity, partialTick) * DEG_TO_RAD;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double dx = x - lerp(partialTick, entity.field_70142_S, entity.field_70165_t);
		double dz = z - lerp(partialTick, entity.field_70136_U, entity.field_70161_v);
		// This applies the transpose of modelToWorld's turn, which is its inverse because a
		// rotation is orthogonal.
		dest.set((float) (cos * dx - sin * dz), (float) (y - renderY(entity, partialTick)), (float) (sin * dx + cos * dz));
	}

	private static double lerp(float partialTick, double previous, double current) {
		return previous + (current - previous) * partialTick;
	}
}
