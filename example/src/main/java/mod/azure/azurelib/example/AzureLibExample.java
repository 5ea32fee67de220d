/*
 * Runs the library end to end as a host mod would, in nine printed stages: the coremod's mixin
 * lists per side, mod init, a server world and a client world each holding one Drake, then melee
 * claims, arrow rays, right-click interaction, cursor picks, pose modifiers with IK targets, and
 * translucent quad sorting. Each stage feeds fixed inputs and prints them beside what comes back
 * through say, with v formatting vectors to two decimals. The mob, its client copy, both players
 * and the last pose context are built once and reused by later stages, so the stages must run in
 * order. Collision queries are bracketed by begin and endQuery around captureCandidate and clip.
 */
package mod.azure.azurelib.example;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mod.azure.azurelib.animation.AzAnimationContext;
import mod.azure.azurelib.animation.pose.AzPoseContext;
import mod.azure.azurelib.animation.pose.AzPoseModifier;
import mod.azure.azurelib.animation.pose.AzPoseModifiers;
import mod.azure.azurelib.animation.pose.ik.AzIkTarget;
import mod.azure.azurelib.animation.pose.ik.AzIkTargets;
import mod.azure.azurelib.coremod.AzureLibLoadingPlugin;
import mod.azure.azurelib.hitbox.AzHitbox;
import mod.azure.azurelib.hitbox.AzHitboxCollision;
import mod.azure.azurelib.hitbox.AzHitboxDamageTracker;
import mod.azure.azurelib.hitbox.AzHitboxHit;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxRole;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.network.AzHitboxClaimPacket;
import mod.azure.azurelib.platform.ForgeAzureLibMod;
import mod.azure.azurelib.render.AzTranslucencySorter;
import mod.azure.azurelib.render.vertex.AzBufferSource;
import mod.azure.azurelib.render.vertex.RenderType;
import mod.azure.azurelib.util.math.Vector3f;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.FMLLaunchHandler;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Plays the host's part, step by step, printing each input and what the library gives back.
 */
public class AzureLibExample {

    /** The example's own mob: feet at (0, 64, 0), facing -z, so its model space is the world's. */
    static class Drake extends EntityLiving implements AzHitboxHolder {

        /**
         * With model yaw 0 and feet at (0, 64, 0), each world box is the feet plus the model
         * centre, plus or minus half the size. The head spans x ±0.25, y 65.75 to 66.25 and z 0.55
         * to 1.05; the body spans x ±0.5, y 64.5 to 65.5 and z ±0.8; the saddle spans x ±0.2, y
         * 65.5 to 65.7 and z ±0.2. Only the head has factor 1.5 and tag "weak". The saddle uses
         * the short constructor with role INTERACT, so it does not block projectiles. The false
         * flag drops vanilla's hull.
         */
        final AzHitboxSet set = new AzHitboxSet(false,
            new AzHitbox("head", AzHitboxRole.COMBAT, 0, 2, 0.8, 0.5, 0.5, 0.5, 1.5F, true, true, "weak"),
            new AzHitbox("body", AzHitboxRole.COMBAT, 0, 1, 0, 1, 1, 1.6),
            new AzHitbox("saddle", AzHitboxRole.INTERACT, 0, 1.6, 0, 0.4, 0.2, 0.4));
        /**
         * Text of the last callback that ran, so stages can print which one fired and with what;
         * null until one does.
         */
        String heard;

        Drake(World world) {
            super(world);
            // Both body-yaw fields at 180 make modelYaw 180 minus 180, which is 0 at any partial
            // tick. modelToWorld then has cos 1 and sin 0, and adds a model point to the feet
            // unchanged.
            field_70761_aq = field_70760_ar = 180;
            func_70107_b(0, 64, 0);
            world.func_72838_d(this);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return set;
        }

        @Override
        public void onHitboxDamaged(AzHitboxHit hit, DamageSource source, float amount) {
            heard = "onHitboxDamaged(" + hit.name() + ", weak " + hit.hasTag("weak") + ", " + amount + ")";
        }

        @Override
        public boolean onHitboxInteract(AzHitboxHit hit, EntityPlayer player) {
            heard = "onHitboxInteract(" + hit.name() + ")";
            // Returns true whichever hitbox the hit names.
            return true;
        }

        @Override
        public String toString() {
            // Prints the id, which the client copy shares with the server mob once stage 3 copies
            // it across.
            return "mob #" + func_145782_y();
        }
    }

    public static void main(String[] args) {
        System.out.println("1. Coremod");
        AzureLibLoadingPlugin plugin = new AzureLibLoadingPlugin();
        // Sets the launch side before each pair of calls, so the plugin's answers print once as
        // client and once as server.
        for (Side side : new Side[] { Side.CLIENT, Side.SERVER }) {
            FMLLaunchHandler.setSide(side);
            say("as " + side + ": getMixinConfig(), getMixins({})", plugin.getMixinConfig() + ", "
                + plugin.getMixins(Collections.emptySet()));
        }

        System.out.println("2. The @Mod class");
        new ForgeAzureLibMod().init(new FMLInitializationEvent());
        say("new ForgeAzureLibMod().init(new FMLInitializationEvent())", "returned");

        System.out.println("3. Worlds, mob, players, a tick");
        // The constructor flag decides which world is remote; stage 3 reads it back as isRemote
        // for each drake.
        World server = new World(false);
        World client = new World(true);
        Drake mob = new Drake(server);
        Drake copy = new Drake(client);
        // The spawn packet gives the client's copy the server's id.
        copy.field_145783_c = mob.func_145782_y();
        EntityPlayerMP serverPlayer = new EntityPlayerMP(server);
        serverPlayer.func_70107_b(0, 64.38, 3);
        SimpleNetworkWrapper.connect(serverPlayer);
        EntityPlayer player = new EntityPlayer(client);
        player.func_70107_b(0, 66, 3);
        // Yaw 180 turns both players toward -z, the direction every later ray from z 3 toward the
        // mob at z 0 takes.
        player.field_70177_z = serverPlayer.field_70177_z = 180;
        for (Drake drake : new Drake[] { mob, copy }) {
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(drake));
            say("LivingUpdateEvent(" + drake + "), isRemote " + drake.field_70170_p.field_72995_K,
                "live " + (AzHitboxes.getLiveState(drake) != null));
        }

        System.out.println("4. Melee");
        // The second time only the server's player stands too far: the client still claims, the server refuses.
        for (double z = 3; z < 13; z += 9) {
            serverPlayer.func_70107_b(0, 64.38, z);
            AzHitboxClaimPacket.send(player, copy, AzHitboxRole.COMBAT);
            LivingHurtEvent hurt = new LivingHurtEvent(mob, DamageSource.func_76365_a(serverPlayer), 4);
            MinecraftForge.EVENT_BUS.post(hurt);
            // Reset before fireDamaged so that a round with no callback prints "no call" rather
            // than the text left by the previous round.
            mob.heard = "no call";
            AzHitboxDamageTracker.fireDamaged(mob, hurt.source);
            say("claim COMBAT, server player at z " + z + "; hurt 4.0, fireDamaged", hurt.ammount + ", " + mob.heard);
        }

        System.out.println("5. Projectile");
        // y takes 66, then 65. At x 0 the first ray crosses only the head box, entering at z 1.05;
        // the second crosses only the body, entering at z 0.8. Their factors, 1.5 and 1, give the
        // two printed amounts something to differ by against 4.0.
        for (int y = 66; y > 64; y--) {
            EntityArrow arrow = new EntityArrow(server);
            Vec3 from = Vec3.func_72443_a(0, y, 5);
            Vec3 to = Vec3.func_72443_a(0, y, -5);
            AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, arrow);
            // As vanilla's onUpdate: the candidate's box grown by 0.3, then calculateIntercept.
            AxisAlignedBB box = AzHitboxCollision.captureCandidate(mob).func_72314_b(0.3, 0.3, 0.3);
            Vec3 hit = AzHitboxCollision.clip(box, from, to, () -> box.func_72327_a(from, to)).field_72307_f;
            // Closes the query opened by begin; it runs after the clip and before the hurt event
            // is posted.
            AzHitboxCollision.endQuery();
            LivingHurtEvent hurt = new LivingHurtEvent(mob, DamageSource.func_76353_a(arrow, serverPlayer), 4);
            MinecraftForge.EVENT_BUS.post(hurt);
            say("arrow along -z at y " + y + "; hurt 4.0", v(hit) + ", " + hurt.ammount);
        }

        System.out.println("6. Interaction");
        serverPlayer.func_70107_b(0, 64.38, 3);
        // At y 65.6 a sight line along -z from z 3 passes above the body (top 65.5) and below the
        // head (bottom 65.75). It goes through the saddle (y 65.5 to 65.7), entering at z 0.2.
        player.func_70107_b(0, 65.6, 3);
        // The client post comes before any INTERACT claim is sent; the server post follows the
        // claim.
        say("eyes at y 65.6, client EntityInteractEvent", MinecraftForge.EVENT_BUS.post(new EntityInteractEvent(
            player, copy)) + ", " + copy.heard);
        AzHitboxClaimPacket.send(player, copy, AzHitboxRole.INTERACT);
        say("claim INTERACT, server EntityInteractEvent", MinecraftForge.EVENT_BUS.post(new EntityInteractEvent(
            serverPlayer, mob)) + ", " + mob.heard);

        System.out.println("7. Pick");
        player.func_70107_b(0, 66, 3);
        // The area, x ±0.1, y 65.9 to 66.1 and z 0.9 to 1, sits wholly inside the head's world
        // box, so the plain entity list and findCandidates are printed for the same region.
        AxisAlignedBB area = AxisAlignedBB.func_72330_a(-0.1, 65.9, 0.9, 0.1, 66.1, 1);
        say("func_94576_a, then findCandidates, over " + area, client.func_94576_a(player, area, null) + ", "
            + AzHitboxCollision.findCandidates(area, a -> client.func_94576_a(player, a, null)));
        Vec3 eye = Vec3.func_72443_a(0, 66, 3);
        Vec3 end = Vec3.func_72443_a(0, 66, 0);
        AzHitboxCollision.begin(AzHitboxCollision.Query.PICK, null);
        // The eye line at y 66 from z 3 meets the head box face at z 1.05. The vanilla figure in
        // the label is computed from the grown hull alone, for comparison.
        AxisAlignedBB hull = AzHitboxCollision.captureCandidate(copy).func_72314_b(0.1, 0.1, 0.1);
        Vec3 pick = AzHitboxCollision.clip(hull, eye, end, () -> hull.func_72327_a(eye, end)).field_72307_f;
        AzHitboxCollision.endQuery();
        say("clip from the eyes, 3 along -z (vanilla: " + hull.func_72327_a(eye, end) + ")", v(pick));

        System.out.println("8. Poses");
        AzBone body = new AzBone("body", null, new Vector3f(0, 12, 0), new Vector3f());
        AzBone neck = new AzBone("neck", body, new Vector3f(0, 20, 8), new Vector3f());
        AzBone head = new AzBone("head", neck, new Vector3f(0, 28, 12), new Vector3f());
        // Listed out of parent order with the root last. The print loop reads only the first four,
        // so body's rotation is never shown.
        AzBone[] bones = { neck, head, new AzBone("tail", body, new Vector3f(0, 14, -12), new Vector3f()),
            new AzBone("ear", head, new Vector3f(2, 32, 12), new Vector3f()), body };
        AzAnimationContext animation = new AzAnimationContext(new AzBakedModel(bones));
        // The same four modifier objects serve every tick. Because state keys the attachments by
        // the running modifier, a modifier's kept data carries from tick to tick only while that
        // very object is reused.
        List<AzPoseModifier<Drake>> modifiers = Arrays.asList(AzPoseModifiers.headLook("neck", "head"),
            AzPoseModifiers.sway("tail", 0, 0.6F, 0, 40, 0), AzPoseModifiers.followRotation("tail", "ear", 0.5F),
            AzPoseModifiers.spring("ear"));
        AzPoseContext<Drake> pose = null;
        copy.field_70125_A = copy.field_70127_C = 10;
        // tick takes 0, 5, 10 and 15. At tick 0 no earlier time is attached, so delta is -1, the
        // pose is discontinuous and deltaTicks is 0. After that each delta is 5, within the
        // 20-tick limit, so deltaTicks is 5.
        for (int tick = 0; tick < 20; tick += 5) {
            String out = "";
            // The animation poses the bones first; here, at rest.
            for (AzBone bone : bones) {
                bone.getRotation().set(0, 0, 0);
            }
            // Head yaw runs 180, 210, 240 and 270 against body yaw 180, which the label gives as
            // 0, 30, 60 and 90.
            copy.field_70759_as = copy.field_70758_at = 180 + 6 * tick;
            pose = new AzPoseContext<>(copy, animation, tick, 1);
            for (AzPoseModifier<Drake> modifier : modifiers) {
                pose.apply(modifier);
            }
            for (int i = 0; i < 4; i++) {
                out += bones[i].getName() + " " + v(bones[i].getRotation()) + " ";
            }
            say("tick " + tick + ", head yaw " + 6 * tick + ", pitch 10", out);
        }
        // Gives the ground target, labelled "a block below", a solid block two below the copy's
        // feet at y 64.
        client.setSolidBlock(0, 62, 0);
        copy.field_70122_E = true;
        String[] names = { "model(8, 16, 0)", "bone(ear)", "world(2, 66, 1)", "ground(0.5, 1.5), a block below",
            "entityEyes(player)", "bone(wing), no such bone" };
        List<AzIkTarget<Drake>> targets = Arrays.asList(AzIkTargets.model(8, 16, 0), AzIkTargets.bone("ear"),
            AzIkTargets.world((e, pt) -> Vec3.func_72443_a(2, 66, 1)), AzIkTargets.ground(0.5F, 1.5F),
            AzIkTargets.entityEyes(e -> player), AzIkTargets.bone("wing"));
        // One dest is shared by every target. It is printed only when target returns true;
        // otherwise the line prints "false", and whatever dest holds is ignored.
        Vector3f dest = new Vector3f();
        for (int i = 0; i < names.length; i++) {
            // Every target reads the tick-15 pose left by the loop and the same effector, (0.2, 0,
            // 0.1).
            say(names[i], targets.get(i).target(pose, new Vector3f(0.2F, 0, 0.1F), dest) ? v(dest) : "false");
        }

        System.out.println("9. Sorting");
        FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        // glLoadMatrix reads 16 floats column by column. flip limits the buffer to what put wrote
        // and rewinds it. The cast is needed because flip is declared to return Buffer.
        GL11.glLoadMatrix((FloatBuffer) matrix.put(new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, -1, -1, 0, 0, -.1F, 0 })
            .flip());
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        // Its last column shifts everything by -2 along z, so a quad at z sits at z - 2 in eye
        // space and the camera is at z 2. The glass quads at -1, 1 and -3 lie 3, 1 and 5 away; the
        // solid one at 0 lies 2 away.
        GL11.glLoadMatrix((FloatBuffer) matrix.put(new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, -2, 1 })
            .flip());
        RenderType glass = new RenderType(true, false, GL11.GL_QUADS);
        RenderType solid = new RenderType(false, false, GL11.GL_QUADS);
        AzTranslucencySorter sorter = new AzTranslucencySorter();
        sorter.begin(new AzBufferSource(), AzTranslucencySorter.DEFAULT_FILTER);
        for (int z : new int[] { -1, 1, -3, 0 }) {
            for (int i = 0; i < 4; i++) {
                // For i from 0 to 3 the corners are (-1, -1), (1, -1), (1, 1), (-1, 1), tracing
                // one square round its edge at each z. z 0 goes to the solid type, the rest to
                // glass.
                sorter.getBuffer(z == 0 ? solid : glass).vertex(i % 3 == 0 ? -1 : 1, i < 2 ? -1 : 1, z).endVertex();
            }
        }
        sorter.end();
        AzTranslucencySorter.endBatch(sorter);
        String drawn = "";
        for (Tessellator.Draw draw : Tessellator.field_78398_a.draws) {
            drawn += "draw(mode " + draw.mode + "), z";
            // Stepping by 4 takes the first vertex of each quad, so every quad in a draw prints
            // one z.
            for (int i = 0; i < draw.vertices.size(); i += 4) {
                drawn += " " + draw.vertices.get(i).z;
            }
            drawn += "; ";
        }
        say("camera at z 2; glass at z -1, 1, -3, then solid at z 0", drawn);
    }

    static void say(String input, Object result) {
        // Puts the input on one indented line and the result under it after an arrow.
        System.out.println("   " + input + "\n      -> " + result);
    }

    static String v(Vec3 p) {
        // Same two-decimal format as the Vector3f overload, so world and model points print alike.
        return String.format("(%.2f, %.2f, %.2f)", p.field_72450_a, p.field_72448_b, p.field_72449_c);
    }

    static String v(Vector3f p) {
        return String.format("(%.2f, %.2f, %.2f)", p.x(), p.y(), p.z());
    }
}
