/*
 * Wraps the client's cursor pick so AzHitboxCollision sees each of its steps. HEAD opens a PICK
 * query with no source entity, and RETURN closes it. Between them, every candidate box read, box
 * clip and containment test is routed through AzHitboxCollision. The redirects pass vanilla's own
 * call as an uncalled supplier, not its result.
 */
package mod.azure.azurelib.mixins;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import mod.azure.azurelib.hitbox.AzHitboxCollision;

import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

/**
 * Lets the cursor pick entities by their hitboxes.
 */
@Mixin(value = EntityRenderer.class, remap = false)
public abstract class MixinEntityRenderer {

    @Inject(method = "func_78473_a", at = @At("HEAD"))
    private void azurelib$begin(CallbackInfo ci) {
        AzHitboxCollision.begin(AzHitboxCollision.Query.PICK, null);
    }

    /**
     * Injected before every return, so the query opened at HEAD is closed on each normal way out
     * of the pick.
     */
    @Inject(method = "func_78473_a", at = @At("RETURN"))
    private void azurelib$end(CallbackInfo ci) {
        AzHitboxCollision.endQuery();
    }

    // Only the loop's candidate reads the box through Entity; the viewer's read is through EntityLivingBase.
    @Redirect(method = "func_78473_a", at = @At(value = "FIELD",
        target = "Lnet/minecraft/entity/Entity;field_70121_D:Lnet/minecraft/util/AxisAlignedBB;"))
    private AxisAlignedBB azurelib$captureCandidate(Entity candidate) {
        return AzHitboxCollision.captureCandidate(candidate);
    }

    /**
     * Every clip call in the pick matches; the lambda captures box, from and to so vanilla's test
     * can still be run later.
     */
    @Redirect(method = "func_78473_a", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/util/AxisAlignedBB;func_72327_a(Lnet/minecraft/util/Vec3;Lnet/minecraft/util/Vec3;)Lnet/minecraft/util/MovingObjectPosition;"))
    private MovingObjectPosition azurelib$clip(AxisAlignedBB box, Vec3 from, Vec3 to) {
        return AzHitboxCollision.clip(box, from, to, () -> box.func_72327_a(from, to));
    }

    /**
     * Same pattern as the clip redirect, applied to the point-inside test the pick also makes.
     */
    @Redirect(method = "func_78473_a", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/util/AxisAlignedBB;func_72318_a(Lnet/minecraft/util/Vec3;)Z"))
    private boolean azurelib$contains(AxisAlignedBB box, Vec3 point) {
        return AzHitboxCollision.contains(box, point, () -> box.func_72318_a(point));
    }
}
