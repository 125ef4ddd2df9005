// Stand-in for Minecraft 1.21.1's AbstractTorchBlock (class_8810): a torch standing on the block below (wall torches extend it).
package net.minecraft;

import net.minecraft.standin.BlockProperties;

/**
 * Concrete here; vanilla AbstractTorchBlock is abstract, with TorchBlock as the standing torch.
 */
public class class_8810 extends class_2248 {
    private class_2248 wallBlock;

    public class_8810(Settings settings) {
        super(settings.noCollision());
    }

    /** The wall-mounted form this torch item places against a wall face. */
    public void setWallBlock(class_2248 wallBlock) {
        this.wallBlock = wallBlock;
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        return box(6, 0, 6, 10, 10, 10);
    }

    @Override
    public boolean canPlaceAt(class_2680 state, class_1922 world, class_2338 pos) {
        return isFaceSturdy(world, pos.method_10074(), class_2350.field_11036);
    }

    /** A floor torch on a top face; a wall torch on a side face; clicked from below it tries the floor, then the walls. */
    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        class_2350 side = hit.method_17780();
        if (wallBlock != null && side.method_10166().method_10179()) {
            class_2680 wall = wallBlock.method_9564().with(BlockProperties.HORIZONTAL_FACING, side);
            if (wallBlock.canPlaceAt(wall, world, pos)) return wall;
        }
        class_2680 floor = method_9564();
        if (canPlaceAt(floor, world, pos)) return floor;
        if (wallBlock != null) {
            for (class_2350 facing : class_2350.class_2353.field_11062) {
                class_2680 wall = wallBlock.method_9564().with(BlockProperties.HORIZONTAL_FACING, facing);
                if (wallBlock.canPlaceAt(wall, world, pos)) return wall;
            }
        }
        return null;
    }

    @Override
    public void neighborUpdate(class_2680 state, class_1937 world, class_2338 pos, class_2338 neighborPos) {
        if (!canPlaceAt(state, world, pos)) world.method_8651(pos, true, null);
    }
}
