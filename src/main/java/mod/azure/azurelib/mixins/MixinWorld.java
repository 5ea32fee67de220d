package mod.azure.azurelib.mixins;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import mod.azure.azurelib.hitbox.AzHitboxCollision;

import net.minecraft.command.IEntitySelector;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/**
 * Answers the entity search through {@link AzHitboxCollision#findCandidates}, so hitboxes reaching past an entity's
 * hull are found.
 */
@Mixin(value = World.class, remap = false)
public abstract class MixinWorld {

    /**
     * Set while the original search runs, so it is not widened again.
     */
    @Unique
    private boolean azurelib$searching;

    @Inject(method = "func_94576_a", at = @At("HEAD"), cancellable = true)
    private void azurelib$findCandidates(Entity exclude, AxisAlignedBB area, IEntitySelector selector,
        CallbackInfoReturnable<List> cir) {
        // findCandidates calls this very method again. The flag lets that inner call through to
        // vanilla instead of recursing.
        if (azurelib$searching) {
            return;
        }
        // The flag lives on each World instance, not per thread. The finally block clears it even
        // when the search throws, so later searches still widen.
        azurelib$searching = true;
        try {
            cir.setReturnValue(AzHitboxCollision.findCandidates(area,
                box -> ((World) (Object) this).func_94576_a(exclude, box, selector)));
        } finally {
            azurelib$searching = false;
        }
    }
}
