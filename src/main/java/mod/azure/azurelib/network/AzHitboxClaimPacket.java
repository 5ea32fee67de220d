package mod.azure.azurelib.network;

import mod.azure.azurelib.hitbox.AzHitbox;
import mod.azure.azurelib.hitbox.AzHitboxDamageTracker;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxMath;
import mod.azure.azurelib.hitbox.AzHitboxRole;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.platform.Services;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.Vec3;

/**
 * A client's claim that its blow or press is about to land on one hitbox of an entity. Sent ahead of vanilla's own
 * packet, so the server holds the claim when the blow or press arrives.
 */
public class AzHitboxClaimPacket implements IMessage {

    private int entityId;
    private int index;
    private AzHitboxRole role;

    /**
     * An empty claim, filled by {@link #fromBytes}.
     */
    public AzHitboxClaimPacket() {}

    /**
     * @param entityId the target's entity id
     * @param index    the claimed hitbox
     * @param role     {@link AzHitboxRole#COMBAT} for a blow, {@link AzHitboxRole#INTERACT} for a press
     */
    public AzHitboxClaimPacket(int entityId, int index, AzHitboxRole role) {
        this.entityId = entityId;
        this.index = index;
        this.role = role;
    }

    /**
     * On the client: claims the hitbox of {@code role} the player is looking at, if the nearest pickable hitbox
     * within the player's attack reach has that role.
     *
     * @param player the player striking or pressing
     * @param target the entity struck or pressed
     * @param role   the role the hitbox must have
     */
    public static void send(EntityPlayer player, Entity target, AzHitboxRole role) {
        // Only holders get states, so no other entity can have a hitbox to claim.
        if (!(target instanceof AzHitboxHolder)) {
            return;
        }
        Vec3 eye = AzHitboxMath.eyePosition(player);
        // The ray runs from the eye along the look for the attack reach: 3 blocks, or 6 in
        // creative.
        Vec3 end = AzHitboxMath.along(eye, AzHitboxMath.look(player), AzHitboxes.attackReach(player));
        // The role is checked on the nearest pickable hit only. A nearer box of another role
        // blocks the claim; it does not skip ahead to a farther box that matches.
        AzHitboxes.raycast(target, eye, end, AzHitbox::isPickable)
            .filter(hit -> hit.hitbox().role() == role)
            .ifPresent(hit -> Services.NETWORK.sendToServer(new AzHitboxClaimPacket(target.func_145782_y(), hit.index(), role)));
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        index = buf.readInt();
        // The role travels as its ordinal, so both sides need the same enum order. A byte outside
        // the range throws here.
        role = AzHitboxRole.values()[buf.readByte()];
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(index);
        // writeByte keeps only the low 8 bits, so ordinals above 127 would read back negative.
        buf.writeByte(role.ordinal());
    }

    /**
     * On the server: hands the claim to {@link AzHitboxDamageTracker} for the sending player.
     */
    public static class Handler implements IMessageHandler<AzHitboxClaimPacket, IMessage> {

        @Override
        public IMessage onMessage(AzHitboxClaimPacket message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            Entity target = player.field_70170_p.func_73045_a(message.entityId);
            // An id the server does not know, such as an entity gone since, claims nothing.
            if (target != null) {
                // Any role other than COMBAT is handled as an interaction.
                if (message.role == AzHitboxRole.COMBAT) {
                    // The index goes on as it was sent; it is not range-checked here.
                    AzHitboxDamageTracker.claimMelee(player, target, message.index);
                } else {
                    AzHitboxDamageTracker.claimInteract(player, target, message.index);
                }
            }
            return null;
        }
    }
}
