// Stand-in for Minecraft 1.21.1's TrapdoorBlock (class_2533): a thin hatch at the top or bottom of its cell; use toggles open (wooden ones).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.BlockProperties.BlockHalf;

public class class_2533 extends class_2248 {
    public class_2533(Settings settings) {
        super(settings);
        setDefaultState(method_9564().with(BlockProperties.BLOCK_HALF, BlockHalf.BOTTOM));
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.HORIZONTAL_FACING);
        properties.add(BlockProperties.OPEN);
        properties.add(BlockProperties.BLOCK_HALF);
        properties.add(BlockProperties.POWERED);
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        if (state.method_11654(BlockProperties.OPEN)) {
            return sideSlab(state.method_11654(BlockProperties.HORIZONTAL_FACING).method_10153(), 3);
        }
        return sideSlab(state.method_11654(BlockProperties.BLOCK_HALF) == BlockHalf.TOP ? class_2350.field_11036 : class_2350.field_11033, 3);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Every trapdoor opens here; vanilla returns PASS, without toggling, for trapdoors whose
        // block set type forbids opening by hand, such as iron ones.
        world.method_8652(pos, state.cycle(BlockProperties.OPEN), 2);
        return class_1269.field_5812;
    }

    /** Against a wall: hinged on the clicked face, top or bottom by where it was clicked; on a floor or ceiling: faces the placer. */
    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        // Open and powered stay at their defaults here; vanilla sets both from the redstone power
        // at the spot.
        class_2350 side = hit.method_17780();
        class_2680 state = method_9564();
        if (side.method_10166().method_10179()) {
            double y = hit.method_17784().field_1351 - pos.method_10264();
            return state.with(BlockProperties.HORIZONTAL_FACING, side)
                    .with(BlockProperties.BLOCK_HALF, y > 0.5 ? BlockHalf.TOP : BlockHalf.BOTTOM);
        }
        return state.with(BlockProperties.HORIZONTAL_FACING, playerFacing(player).method_10153())
                .with(BlockProperties.BLOCK_HALF, side == class_2350.field_11036 ? BlockHalf.BOTTOM : BlockHalf.TOP);
    }
}
