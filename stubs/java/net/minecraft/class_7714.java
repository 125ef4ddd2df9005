// Stand-in for Minecraft 1.21.1's ChiseledBookshelfBlock (class_7714): chiseled bookshelf: use takes the click (books are not modelled).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;

public class class_7714 extends class_2248 {
    public class_7714(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.HORIZONTAL_FACING);
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        class_2680 state = super.getPlacementState(world, pos, hit, player);
        return state == null ? null : state.with(BlockProperties.HORIZONTAL_FACING, playerFacing(player).method_10153());
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5812;
    }
}
