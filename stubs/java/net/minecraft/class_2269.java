// Stand-in for Minecraft 1.21.1's ButtonBlock (class_2269): a button; use powers it, and it turns itself off after its press time.
package net.minecraft;

import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.WallMountedBlock;

public class class_2269 extends WallMountedBlock {
    /** The press time of a stone button. */
    private static final int PRESS_TICKS = 20;

    public class_2269(Settings settings) {
        super(settings);
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        double depth = state.method_11654(BlockProperties.POWERED) ? 1 : 2;
        return attachedBox(state.method_11654(BlockProperties.BLOCK_FACE), state.method_11654(BlockProperties.HORIZONTAL_FACING), 3, 4, depth);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        if (!state.method_11654(BlockProperties.POWERED)) {
            world.method_8652(pos, state.with(BlockProperties.POWERED, true), 3);
            // Every button is held for 20 ticks here; vanilla holds wooden buttons for 30 and lets
            // an arrow keep them pressed.
            world.scheduleBlockTick(pos, PRESS_TICKS);
        }
        return class_1269.field_5812;
    }

    @Override
    public void scheduledTick(class_2680 state, class_1937 world, class_2338 pos) {
        if (state.method_11654(BlockProperties.POWERED)) {
            world.method_8652(pos, state.with(BlockProperties.POWERED, false), 3);
        }
    }
}
