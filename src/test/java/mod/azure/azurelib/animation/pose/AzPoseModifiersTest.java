/*
 * Tests pose modifiers on a four-bone model (neck, head under neck, ear under head, and a root
 * tail) and a mob. Each run makes a new AzPoseContext at a given time over the one shared
 * AzAnimationContext and applies the modifiers in order. Bones are shared fields, so a run sees
 * the rotations earlier runs left behind. Spring state and the last pose time live in the
 * context's attachments, which is why deltaTicks and springs depend on the order of runs within a
 * test.
 */
package mod.azure.azurelib.animation.pose;

import static org.junit.jupiter.api.Assertions.*;

import mod.azure.azurelib.animation.AzAnimationContext;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vector3f;
import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;
import org.junit.jupiter.api.Test;

class AzPoseModifiersTest {

	/**
	 * Degrees to radians; expected angles are written as degrees times D.
	 */
	static final float D = (float) (Math.PI / 180);

	/**
	 * The neck's fourth argument is its bind rotation, x 0.1; the head look and follow tests add
	 * to or measure from it.
	 */
	final AzBone neck = new AzBone("neck", null, new Vector3f(), new Vector3f(0.1f, 0, 0));
	final AzBone head = new AzBone("head", neck, new Vector3f(0, 4, 0), new Vector3f());
	final AzBone tail = new AzBone("tail", null, new Vector3f(), new Vector3f());
	final AzBone ear = new AzBone("ear", head, new Vector3f(), new Vector3f());
	final AzAnimationContext ctx = new AzAnimationContext(new AzBakedModel(neck, head, tail, ear));
	final EntityLiving mob = new EntityLiving(new World(true));

	@SafeVarargs
	private final AzPoseContext<EntityLiving> run(double time, AzPoseModifier<EntityLiving>... modifiers) {
		AzPoseContext<EntityLiving> pose = new AzPoseContext<>(mob, ctx, time, 1f);
		for (AzPoseModifier<EntityLiving> modifier : modifiers) pose.apply(modifier);
		return pose;
	}

	static void assertRot(float x, float y, float z, AzBone bone) {
		Vector3f r = bone.getRotation();
		assertArrayEquals(new float[] {x, y, z}, new float[] {r.x(), r.y(), r.z()}, 1e-5f);
	}

	@Test
	void headLookSharesClampsFlipsAndWraps() {
		// Head yaw 60 and pitch 30 are shared between neck and head, giving each yaw 30 and pitch
		// 15; the neck keeps its bind x of 0.1 on top.
		mob.field_70759_as = mob.field_70758_at = 60;
		mob.field_70125_A = mob.field_70127_C = 30;
		run(0, AzPoseModifiers.headLook("neck", "head"));
		assertRot(0.1f + 15 * D, 30 * D, 0, neck);
		assertRot(15 * D, 30 * D, 0, head);
		// The yaw is inverted before the limits clamp both angles: yaw 60 becomes -60, then is
		// clamped to -40, and pitch 30 is clamped to 10.
		run(0, AzPoseModifiers.<EntityLiving>headLook("tail").limits(-40, 10).invertYaw());
		assertRot(10 * D, -40 * D, 0, tail);
		// Yaw 350 wraps to -10.
		mob.field_70759_as = mob.field_70758_at = 350;
		mob.field_70125_A = mob.field_70127_C = 0;
		run(0, AzPoseModifiers.headLook("ear"));
		assertRot(0, -10 * D, 0, ear);
	}

	@Test
	void swayPeaksAtQuarterPeriod() {
		// At time 10 with period 40 the sine is at its peak, so each axis equals its amplitude. A
		// missing bone is skipped without error, and period 0 is rejected when the modifier is
		// built.
		run(10, AzPoseModifiers.sway("tail", 0, 0.5f, 0.2f, 40, 0));
		assertRot(0, 0.5f, 0.2f, tail);
		run(10, AzPoseModifiers.sway("missing", 1, 1, 1, 40, 0));
		assertThrows(IllegalArgumentException.class, () -> AzPoseModifiers.sway("tail", 1, 1, 1, 0, 0));
	}

	@Test
	void followRotationAddsScaledOffsetFromBind() {
		neck.getRotation().set(0.3f, 0.2f, 0);
		tail.getRotation().set(0, 0, 0.4f);
		// The tail gains -0.5 times the neck's offset from its bind: neck (0.3, 0.2, 0) minus bind
		// (0.1, 0, 0) is (0.2, 0.2, 0), so the tail goes from (0, 0, 0.4) to (-0.1, -0.1, 0.4). A
		// missing source bone leaves the tail as it is.
		run(0, AzPoseModifiers.followRotation("neck", "tail", -0.5f));
		assertRot(-0.1f, -0.1f, 0.4f, tail);
		run(0, AzPoseModifiers.followRotation("missing", "tail", 1));
		assertRot(-0.1f, -0.1f, 0.4f, tail);
	}

	@Test
	void springSnapsThenTrailsAndOvershoots() {
		AzPoseModifier<EntityLiving> earSpring = AzPoseModifiers.spring("ear");
		AzPoseModifier<EntityLiving> tailSpring = AzPoseModifiers.spring("tail");
		ear.getRotation().set(0, 0.5f, 0);
		tail.getRotation().set(0, -0.5f, 0);
		// On the first run each spring snaps to its target, 0.5 for the ear and -0.5 for the tail.
		run(0, earSpring, tailSpring);
		assertRot(0, 0.5f, 0, ear);
		float last = 0.5f;
		int frame = 1;
		// From frame 1 the target is 1 and the ear must rise every frame. The loop stops once it
		// passes 1 or at frame 10, and the tail mirrors it exactly.
		for (; last <= 1 && frame < 10; frame++) {
			ear.getRotation().set(0, 1, 0);
			tail.getRotation().set(0, -1, 0);
			run(frame, earSpring, tailSpring);
			assertTrue(ear.getRotation().y() > last);
			last = ear.getRotation().y();
			// Each spring has its own state.
			assertEquals(-last, tail.getRotation().y(), 1e-6f);
		}
		assertTrue(frame > 2 && last > 1, "trails, then overshoots");
		AzAnimationContext fresh = new AzAnimationContext(new AzBakedModel());
		// A spring whose bone is not in the model stores nothing; the one attachment is the pose
		// time the context records.
		new AzPoseContext<>(mob, fresh, 0, 1f).apply(AzPoseModifiers.spring("ear"));
		assertEquals(1, fresh.attachments().size(), "only the pose time, no spring state");
	}

	@Test
	void deltaTicksAndDiscontinuities() {
		AzPoseModifier<EntityLiving> none = pose -> {};
		assertTrue(run(5, none).isDiscontinuous());
		AzPoseContext<EntityLiving> pose = run(7.5, none);
		assertFalse(pose.isDiscontinuous());
		assertEquals(2.5, pose.deltaTicks(), 1e-9);
		pose = run(6, none);
		assertTrue(pose.isDiscontinuous());
		assertEquals(0, pose.deltaTicks());
		assertEquals(20, run(26, none).deltaTicks(), 1e-9);
		pose = run(46.5, none);
		assertTrue(pose.isDiscontinuous());
		assertEquals(0, pose.deltaTicks());
	}
}
