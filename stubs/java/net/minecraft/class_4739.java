// Stand-in for Minecraft 1.21.1's AbstractChestBlock (class_4739): chests and ender chests: face the placer, keep a block entity, open a container.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockEntityProvider;
import net.minecraft.standin.BlockProperties;

public abstract class class_4739 extends class_2248 implements BlockEntityProvider {
    protected class_4739(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.HORIZONTAL_FACING);
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        return box(1, 0, 1, 15, 14, 15);
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        return method_9564().with(BlockProperties.HORIZONTAL_FACING, playerFacing(player).method_10153());
    }

    /** Use opens the container: the interaction manager opens what method_26196 gives. */
    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Never checks whether the lid is blocked; the game's chests open nothing when the block
        // above blocks them.
        return createScreenHandlerFactory(state, world, pos) != null ? class_1269.field_5812 : class_1269.field_5811;
    }
}
