// Stand-in for Minecraft 1.21.1's FenceGateBlock (class_2349): a fence-high gate; closed it blocks (1.5 high), open it lets through; use toggles.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;

public class class_2349 extends class_2248 {
    public class_2349(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        // Vanilla also has an in_wall property, set next to walls, that lowers the gate by three
        // pixels; it is absent here.
        properties.add(BlockProperties.HORIZONTAL_FACING);
        properties.add(BlockProperties.OPEN);
        properties.add(BlockProperties.POWERED);
    }

    private static boolean alongX(class_2680 state) {
        return state.method_11654(BlockProperties.HORIZONTAL_FACING).method_10166() == class_2350.class_2351.field_11051;
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        return alongX(state) ? box(0, 0, 6, 16, 16, 10) : box(6, 0, 0, 10, 16, 16);
    }

    @Override
    public class_265 getCollisionShape(class_2680 state) {
        if (state.method_11654(BlockProperties.OPEN)) return class_265.EMPTY;
        return alongX(state) ? box(0, 0, 6, 16, 24, 10) : box(6, 0, 0, 10, 24, 16);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        class_2680 next;
        if (state.method_11654(BlockProperties.OPEN)) {
            next = state.with(BlockProperties.OPEN, false);
        } else {
            class_2350 facing = state.method_11654(BlockProperties.HORIZONTAL_FACING);
            class_2350 playerFacing = playerFacing(player);
            // Opens away from the player.
            if (facing == playerFacing.method_10153()) facing = playerFacing;
            next = state.with(BlockProperties.OPEN, true).with(BlockProperties.HORIZONTAL_FACING, facing);
        }
        world.method_8652(pos, next, 10);
        return class_1269.field_5812;
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        // Open and powered are not set from redstone at placement here, unlike vanilla.
        return method_9564().with(BlockProperties.HORIZONTAL_FACING, playerFacing(player));
    }
}
