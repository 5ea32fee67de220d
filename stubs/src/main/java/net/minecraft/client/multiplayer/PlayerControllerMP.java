// Stand-in for the host: Minecraft 1.7.10's PlayerControllerMP, needed here only as a mixin target.
package net.minecraft.client.multiplayer;

public class PlayerControllerMP {
}
