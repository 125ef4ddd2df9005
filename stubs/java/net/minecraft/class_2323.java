// Stand-in for Minecraft 1.21.1's DoorBlock (class_2323): a two-high door; use toggles open on both halves (wooden doors).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.BlockProperties.DoorHinge;
import net.minecraft.standin.BlockProperties.DoubleBlockHalf;

public class class_2323 extends class_2248 {
    public static final class_2753 FACING = BlockProperties.HORIZONTAL_FACING;
    public static final net.minecraft.standin.BooleanProperty OPEN = BlockProperties.OPEN;
    public static final class_2754<DoubleBlockHalf> HALF = BlockProperties.DOUBLE_BLOCK_HALF;
    public static final class_2754<DoorHinge> HINGE = BlockProperties.DOOR_HINGE;

    public class_2323(Settings settings) {
        super(settings);
        setDefaultState(method_9564().with(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(FACING);
        properties.add(OPEN);
        properties.add(HINGE);
        properties.add(BlockProperties.POWERED);
        properties.add(HALF);
    }

    /** Closed: a panel on the side the placer stood; open: swung to the hinge side. */
    @Override
    public class_265 getOutlineShape(class_2680 state) {
        class_2350 facing = state.method_11654(FACING);
        class_2350 side = !state.method_11654(OPEN) ? facing.method_10153()
                : state.method_11654(HINGE) == DoorHinge.LEFT ? facing.method_10160() : facing.method_10170();
        return sideSlab(side, 3);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Any door opens by hand here; vanilla iron doors ignore use.
        setOpen(world, state, pos, !state.method_11654(OPEN));
        return class_1269.field_5812;
    }

    /** Opens or closes both halves. */
    public void setOpen(class_1937 world, class_2680 state, class_2338 pos, boolean open) {
        if (state.method_11654(OPEN) == open) return;
        class_2338 other = state.method_11654(HALF) == DoubleBlockHalf.LOWER ? pos.method_10084() : pos.method_10074();
        world.method_8652(pos, state.with(OPEN, open), 10);
        class_2680 otherState = world.method_8320(other);
        if (otherState.method_26204() == this) {
            world.method_8652(other, otherState.with(OPEN, open), 10);
        }
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        if (pos.method_10264() + 1 >= world.method_31600() || !world.method_8320(pos.method_10084()).method_45474()) return null;
        class_2350 facing = playerFacing(player);
        class_2350 right = facing.method_10170();
        class_243 p = hit.method_17784();
        // The hinge side comes from the click alone here; vanilla first looks at the blocks and
        // doors beside the new door.
        double along = (p.field_1352 - (pos.method_10263() + 0.5)) * right.method_10148()
                + (p.field_1350 - (pos.method_10260() + 0.5)) * right.method_10165();
        // Open and powered are not set from redstone at placement here, unlike vanilla.
        class_2680 state = method_9564().with(FACING, facing).with(HINGE, along > 0 ? DoorHinge.RIGHT : DoorHinge.LEFT)
                .with(HALF, DoubleBlockHalf.LOWER);
        return canPlaceAt(state, world, pos) ? state : null;
    }

    @Override
    public boolean canPlaceAt(class_2680 state, class_1922 world, class_2338 pos) {
        if (state.method_11654(HALF) == DoubleBlockHalf.UPPER) {
            class_2680 below = world.method_8320(pos.method_10074());
            return below.method_26204() == this && below.method_11654(HALF) == DoubleBlockHalf.LOWER;
        }
        return isFaceSturdy(world, pos.method_10074(), class_2350.field_11036);
    }

    @Override
    public void onPlaced(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        world.method_8652(pos.method_10084(), state.with(HALF, DoubleBlockHalf.UPPER), 3);
    }

    /** Removing one half removes the other. */
    @Override
    public void onStateReplaced(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState) {
        if (newState.method_26204() == this) return;
        boolean lower = state.method_11654(HALF) == DoubleBlockHalf.LOWER;
        class_2338 other = lower ? pos.method_10084() : pos.method_10074();
        class_2680 otherState = world.method_8320(other);
        if (otherState.method_26204() == this && otherState.method_11654(HALF) != state.method_11654(HALF)) {
            world.method_8652(other, class_2246.field_10124.method_9564(), 35);
        }
    }

    @Override
    public void neighborUpdate(class_2680 state, class_1937 world, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(HALF) == DoubleBlockHalf.LOWER && neighborPos.equals(pos.method_10074()) && !canPlaceAt(state, world, pos)) {
            world.method_8651(pos, true, null);
        }
    }
}
