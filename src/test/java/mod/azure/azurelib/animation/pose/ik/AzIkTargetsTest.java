/*
 * Tests IK targets, each of which writes a destination into dest and returns whether it found one.
 * Destinations come out in blocks relative to the mob's feet, turned by body yaw, with x negated
 * at yaw 0. The mob stands at (0.5, 65, 0.5). The model has a body bone and a hand child pivoted 8
 * units ahead of it.
 */
package mod.azure.azurelib.animation.pose.ik;

import static org.junit.jupiter.api.Assertions.*;

import mod.azure.azurelib.animation.AzAnimationContext;
import mod.azure.azurelib.animation.pose.AzPoseContext;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vector3f;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import org.junit.jupiter.api.Test;

class AzIkTargetsTest {

	final World world = new World(true);
	final EntityLiving mob = new EntityLiving(world);
	final AzBone body = new AzBone("body", null, new Vector3f(4, 16, 0), new Vector3f());
	final AzPoseContext<EntityLiving> pose = new AzPoseContext<>(mob,
			new AzAnimationContext(new AzBakedModel(body, new AzBone("hand", body, new Vector3f(4, 16, 8), new Vector3f()))), 0, 1f);
	final Vector3f dest = new Vector3f();

	AzIkTargetsTest() {
		place(mob, 0.5, 65, 0.5);
	}

	/**
	 * Previous-tick coordinates match the current ones, so the position is the same whatever the
	 * partial tick.
	 */
	static void place(EntityLiving e, double x, double y, double z) {
		e.func_70107_b(x, y, z);
		e.field_70142_S = x;
		e.field_70137_T = y;
		e.field_70136_U = z;
	}

	boolean target(AzIkTarget<EntityLiving> target, Vector3f effector) {
		return target.target(pose, effector, dest);
	}

	void assertDest(float x, float y, float z) {
		assertArrayEquals(new float[] {x, y, z}, new float[] {dest.x(), dest.y(), dest.z()}, 1e-5f);
	}

	@Test
	void modelAndBoneTargets() {
		// Model point (8, 16, 0) divided by 16 is (0.5, 1, 0); x is negated to give (-0.5, 1, 0).
		assertTrue(target(AzIkTargets.model(8, 16, 0), null));
		assertDest(-0.5f, 1, 0);
		// z then y then x: x 90° takes the hand from +z to -y, then y 90° leaves it there.
		body.getRotation().set((float) Math.PI / 2, (float) Math.PI / 2, 0);
		AzIkTarget<EntityLiving> hand = AzIkTargets.bone("hand");
		assertTrue(target(hand, null));
		assertDest(-0.25f, 0.5f, 0);
		body.getRotation().set(0, 0, 0);
		assertTrue(target(hand, null));
		// Unrotated, the hand pivot (4, 16, 8) over 16 is (0.25, 1, 0.5), and with x negated it is
		// (-0.25, 1, 0.5). An unknown bone returns false.
		assertDest(-0.25f, 1, 0.5f);
		assertFalse(target(AzIkTargets.bone("missing"), null));
	}

	@Test
	void worldTargets() {
		// Body yaw 90 now and on the previous tick. The world offset (1, 1, 2) from the mob comes
		// out as (-2, 1, 1), and a provider returning null yields no target.
		mob.field_70761_aq = mob.field_70760_ar = 90;
		assertTrue(target(AzIkTargets.world((e, pt) -> Vec3.func_72443_a(1.5, 66, 2.5)), null));
		assertDest(-2, 1, 1);
		assertFalse(target(AzIkTargets.world((e, pt) -> null), null));
	}

	@Test
	void groundPlantsOnBlockBelow() {
		// The block at y 63 tops out at 64, one below the mob's feet at 65. The foot keeps its x
		// and z and drops to y -1. With the second argument at 0.5 the block is out of reach, and
		// when the mob is not on the ground no target is given.
		world.setSolidBlock(0, 63, 0);
		mob.field_70122_E = true;
		Vector3f foot = new Vector3f(0.2f, 0, 0.1f);
		assertTrue(target(AzIkTargets.ground(0.5f, 1.5f), foot));
		assertDest(0.2f, -1, 0.1f);
		assertFalse(target(AzIkTargets.ground(0.5f, 0.5f), foot));
		mob.field_70122_E = false;
		assertFalse(target(AzIkTargets.ground(0.5f, 1.5f), foot));
	}

	@Test
	void entityEyesOfLivingTarget() {
		EntityPlayer player = new EntityPlayer(world);
		player.func_70107_b(3.5, 66.62, 0.5);
		AzIkTarget<EntityLiving> eyes = AzIkTargets.entityEyes(e -> player);
		assertTrue(target(eyes, null));
		// Player 3 blocks along +x at y 66.62 gives (-3, 1.62, 0) at yaw 0. Once the flag at 368
		// is set the target reports nothing.
		assertDest(-3, 1.62f, 0);
		player.field_70128_L = true;
		assertFalse(target(eyes, null));
	}
}
