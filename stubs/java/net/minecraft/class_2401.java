// Stand-in for Minecraft 1.21.1's LeverBlock (class_2401): a lever on a floor, ceiling or wall; use toggles powered.
package net.minecraft;

import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.WallMountedBlock;

public class class_2401 extends WallMountedBlock {
    public class_2401(Settings settings) {
        super(settings);
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        return attachedBox(state.method_11654(BlockProperties.BLOCK_FACE), state.method_11654(BlockProperties.HORIZONTAL_FACING), 3, 8, 6);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Only flips powered; the game's lever also plays a click and updates neighbouring
        // redstone.
        world.method_8652(pos, state.cycle(BlockProperties.POWERED), 3);
        return class_1269.field_5812;
    }
}
