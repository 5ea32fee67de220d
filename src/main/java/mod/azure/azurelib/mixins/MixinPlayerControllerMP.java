/*
 * Before the client sends an attack on, or an interaction with, an entity,
 * AzHitboxClaimPacket.send looks for the hitbox under the player's look and may send a claim for
 * it. Injecting at HEAD puts that claim on the wire before vanilla's packet.
 */
package mod.azure.azurelib.mixins;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import mod.azure.azurelib.hitbox.AzHitboxRole;
import mod.azure.azurelib.network.AzHitboxClaimPacket;

import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Claims the hitbox a blow or a press lands on, ahead of vanilla's own packet.
 */
@Mixin(value = PlayerControllerMP.class, remap = false)
public abstract class MixinPlayerControllerMP {

    /**
     * COMBAT here and INTERACT below decide which tracker call the server's handler makes.
     */
    @Inject(method = "func_78764_a", at = @At("HEAD"))
    private void azurelib$claimMelee(EntityPlayer player, Entity target, CallbackInfo ci) {
        AzHitboxClaimPacket.send(player, target, AzHitboxRole.COMBAT);
    }

    /**
     * The returned boolean is left untouched; only the claim is added.
     */
    @Inject(method = "func_78768_b", at = @At("HEAD"))
    private void azurelib$claimInteract(EntityPlayer player, Entity target, CallbackInfoReturnable<Boolean> cir) {
        AzHitboxClaimPacket.send(player, target, AzHitboxRole.INTERACT);
    }
}
