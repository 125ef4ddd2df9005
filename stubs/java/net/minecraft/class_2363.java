// Stand-in for Minecraft 1.21.1's AbstractFurnaceBlock (class_2363): furnaces: face away from the placer; use opens the furnace screen (not modelled: accepted).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;

public class class_2363 extends class_2248 {
    public class_2363(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.HORIZONTAL_FACING);
        properties.add(BlockProperties.LIT);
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
