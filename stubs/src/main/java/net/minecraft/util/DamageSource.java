// Stand-in for the host: Minecraft 1.7.10's DamageSource, reduced to the members the mod calls (SRG names).
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;

public class DamageSource {

    private final Entity direct;
    private final Entity attacker;

    protected DamageSource(Entity direct, Entity attacker) {
        this.direct = direct;
        this.attacker = attacker;
    }

    public static DamageSource func_76365_a(EntityPlayer player) {
        return new DamageSource(player, player);
    }

    public static DamageSource func_76353_a(EntityArrow arrow, Entity shooter) {
        return new DamageSource(arrow, shooter);
    }

    /** The entity that dealt the damage directly, such as the arrow. */
    public Entity func_76364_f() {
        return direct;
    }

    /** The true attacker, such as the arrow's shooter. */
    public Entity func_76346_g() {
        return attacker;
    }
}
