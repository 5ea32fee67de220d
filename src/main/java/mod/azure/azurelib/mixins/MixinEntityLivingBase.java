/*
 * Hands each entity that has just taken damage, with the damage source, to AzHitboxDamageTracker,
 * so a claimed hitbox hit is reported only after the hooked method finishes.
 */
package mod.azure.azurelib.mixins;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import mod.azure.azurelib.hitbox.AzHitboxDamageTracker;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

/**
 * Reports a confirmed hitbox hit once its damage is dealt.
 */
@Mixin(value = EntityLivingBase.class, remap = false)
public abstract class MixinEntityLivingBase {

    /**
     * RETURN runs before every normal return of the damage code; a thrown exception skips it.
     */
    @Inject(method = "func_70665_d", at = @At("RETURN"))
    private void azurelib$fireDamaged(DamageSource source, float amount, CallbackInfo ci) {
        AzHitboxDamageTracker.fireDamaged((EntityLivingBase) (Object) this, source);
    }
}
