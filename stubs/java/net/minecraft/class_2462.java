// Stand-in for Minecraft 1.21.1's RepeaterBlock (class_2462): repeater: use cycles the delay 1-4.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.IntProperty;

public class class_2462 extends class_2248 {
    public static final IntProperty DELAY = new IntProperty("delay", 1, 4);

    public class_2462(Settings settings) {
        super(settings);
        setDefaultState(method_9564().with(DELAY, 1));
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        // Lacks the game's locked and powered properties.
        properties.add(BlockProperties.HORIZONTAL_FACING);
        properties.add(DELAY);
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        class_2680 state = super.getPlacementState(world, pos, hit, player);
        return state == null ? null : state.with(BlockProperties.HORIZONTAL_FACING, playerFacing(player).method_10153());
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Skips the game's check that the player may modify the world.
        world.method_8652(pos, state.cycle(DELAY), 3);
        return class_1269.field_5812;
    }
}
