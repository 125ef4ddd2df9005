// Stand-in helper (vanilla WallMountedBlock, not named by the mod): a block hung on a floor, ceiling or wall face (levers, buttons).
package net.minecraft.standin;

import java.util.List;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3965;
import net.minecraft.standin.BlockProperties.WallMountLocation;

public abstract class WallMountedBlock extends class_2248 {
    protected WallMountedBlock(Settings settings) {
        // Vanilla WallMountedBlock leaves collision to the settings it is given; levers and
        // buttons pass noCollision themselves. This stub forces it on every subclass.
        super(settings.noCollision());
        setDefaultState(method_9564().with(BlockProperties.BLOCK_FACE, WallMountLocation.WALL));
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.BLOCK_FACE);
        properties.add(BlockProperties.HORIZONTAL_FACING);
        properties.add(BlockProperties.POWERED);
    }

    /** The direction from the block to what holds it. */
    public static class_2350 attachedDirection(class_2680 state) {
        return switch (state.method_11654(BlockProperties.BLOCK_FACE)) {
            case FLOOR -> class_2350.field_11033;
            case CEILING -> class_2350.field_11036;
            case WALL -> state.method_11654(BlockProperties.HORIZONTAL_FACING).method_10153();
        };
    }

    @Override
    public boolean canPlaceAt(class_2680 state, class_1922 world, class_2338 pos) {
        class_2350 toSupport = attachedDirection(state);
        return isFaceSturdy(world, pos.method_10093(toSupport), toSupport.method_10153());
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        class_2350 side = hit.method_17780();
        class_2680 state = switch (side) {
            case field_11036 -> method_9564().with(BlockProperties.BLOCK_FACE, WallMountLocation.FLOOR)
                    .with(BlockProperties.HORIZONTAL_FACING, playerFacing(player));
            case field_11033 -> method_9564().with(BlockProperties.BLOCK_FACE, WallMountLocation.CEILING)
                    .with(BlockProperties.HORIZONTAL_FACING, playerFacing(player));
            default -> method_9564().with(BlockProperties.BLOCK_FACE, WallMountLocation.WALL)
                    .with(BlockProperties.HORIZONTAL_FACING, side);
        };
        // Vanilla tries each of the player's placement directions in turn and keeps the first
        // supported one. This stub tries only the clicked face and gives null otherwise.
        return canPlaceAt(state, world, pos) ? state : null;
    }

    @Override
    public void neighborUpdate(class_2680 state, class_1937 world, class_2338 pos, class_2338 neighborPos) {
        if (!canPlaceAt(state, world, pos)) world.method_8651(pos, true, null);
    }
}
