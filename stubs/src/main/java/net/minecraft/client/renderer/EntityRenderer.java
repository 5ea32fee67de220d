// Stand-in for the host: Minecraft 1.7.10's EntityRenderer, needed here only as a mixin target.
package net.minecraft.client.renderer;

public class EntityRenderer {
}
