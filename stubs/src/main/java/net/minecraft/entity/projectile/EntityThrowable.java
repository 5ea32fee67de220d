// Stand-in for the host: Minecraft 1.7.10's EntityThrowable, needed here only as a mixin target.
package net.minecraft.entity.projectile;

public class EntityThrowable {
}
