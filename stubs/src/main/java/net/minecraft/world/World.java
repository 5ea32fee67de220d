// Stand-in for the host: Minecraft 1.7.10's World, reduced to the members the mod calls (SRG names): its side, its
// time, its entities and full solid blocks that the host places.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.IEntitySelector;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

public class World {

    public final boolean field_72995_K;
    /** The total world time, advanced by the host. */
    public long totalWorldTime;
    private final List<Entity> entities = new ArrayList<>();
    private final List<int[]> blocks = new ArrayList<>();

    public World(boolean isRemote) {
        this.field_72995_K = isRemote;
    }

    public long func_82737_E() {
        return totalWorldTime;
    }

    public boolean func_72838_d(Entity entity) {
        // Always adds and posts no EntityJoinWorldEvent here; Forge's World posts it and may
        // refuse the entity.
        return entities.add(entity);
    }

    public Entity func_73045_a(int id) {
        for (Entity entity : entities) {
            if (entity.func_145782_y() == id) return entity;
        }
        return null;
    }

    public List func_72839_b(Entity exclude, AxisAlignedBB area) {
        return func_94576_a(exclude, area, null);
    }

    /** The entities other than {@code exclude} whose box meets the area and that the selector, if any, accepts. */
    public List func_94576_a(Entity exclude, AxisAlignedBB area, IEntitySelector selector) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != exclude && entity.field_70121_D.func_72326_a(area)
                && (selector == null || selector.func_82704_a(entity))) {
                found.add(entity);
            }
        }
        return found;
    }

    /** Places a full solid block. */
    public void setSolidBlock(int x, int y, int z) {
        blocks.add(new int[] { x, y, z });
    }

    /** The nearest placed block the segment enters, as a block hit, or null. */
    public MovingObjectPosition func_72901_a(Vec3 from, Vec3 to, boolean stopOnLiquid) {
        MovingObjectPosition nearest = null;
        for (int[] b : blocks) {
            MovingObjectPosition hit = AxisAlignedBB.func_72330_a(b[0], b[1], b[2], b[0] + 1, b[1] + 1, b[2] + 1)
                .func_72327_a(from, to);
            if (hit != null && (nearest == null || from.func_72436_e(hit.field_72307_f) < from.func_72436_e(nearest.field_72307_f))) {
                nearest = new MovingObjectPosition(b[0], b[1], b[2], 0, hit.field_72307_f);
            }
        }
        return nearest;
    }
}
