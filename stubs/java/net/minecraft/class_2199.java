// Stand-in for Minecraft 1.21.1's AnvilBlock (class_2199): a falling block facing across the placer; use opens the anvil screen (not modelled: accepted).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;

public class class_2199 extends class_2346 {
    public class_2199(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.HORIZONTAL_FACING);
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        // One bounding box per axis here; the game's outline stacks four narrower boxes.
        return state.method_11654(BlockProperties.HORIZONTAL_FACING).method_10166() == class_2350.class_2351.field_11048
                ? box(0, 0, 3, 16, 16, 13) : box(3, 0, 0, 13, 16, 16);
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        return method_9564().with(BlockProperties.HORIZONTAL_FACING, playerFacing(player).method_10170());
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5812;
    }
}
