// Stand-in for Minecraft 1.21.1's ChestBlock (class_2281): a 27-slot chest that joins a same-facing neighbour into a double chest.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.ContainerBlockEntity;
import net.minecraft.standin.DoubleInventory;

public class class_2281 extends class_4739 {
    public static final class_2753 field_10768 = BlockProperties.HORIZONTAL_FACING;  // FACING
    public static final class_2754<class_2745> field_10770 = BlockProperties.CHEST_TYPE;  // CHEST_TYPE

    public class_2281(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        super.appendProperties(properties);
        properties.add(field_10770);
    }

    /** Where the other half of a double chest is (null for a single chest): LEFT -> clockwise of facing, RIGHT -> counterclockwise. */
    public static class_2350 getFacing(class_2680 state) {
        class_2745 type = state.method_11654(field_10770);
        class_2350 facing = state.method_11654(field_10768);
        return switch (type) {
            case field_12569 -> null;
            case field_12574 -> facing.method_10170();
            case field_12571 -> facing.method_10160();
        };
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        class_2350 toOther = getFacing(state);
        if (toOther == null) return box(1, 0, 1, 15, 14, 15);
        return switch (toOther) {
            case field_11043 -> box(1, 0, 0, 15, 14, 15);
            case field_11035 -> box(1, 0, 1, 15, 14, 16);
            case field_11039 -> box(0, 0, 1, 15, 14, 15);
            default -> box(1, 0, 1, 16, 14, 15);
        };
    }

    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new ContainerBlockEntity("minecraft:chest", pos, 27);
    }

    /** The chest's inventory: its own 27 slots, or both halves (54) for a double chest; null without a chest block entity. */
    public static class_1263 method_17458(class_2281 block, class_2680 state, class_1937 world, class_2338 pos, boolean ignoreBlocked) {
        // The ignoreBlocked argument is not read here; vanilla returns null for a chest with a
        // solid block or a sitting cat above it, unless that argument is true.
        if (!(world.method_8321(pos) instanceof ContainerBlockEntity own)) return null;
        class_2350 toOther = getFacing(state);
        if (toOther == null) return own;
        class_2338 otherPos = pos.method_10093(toOther);
        class_2680 otherState = world.method_8320(otherPos);
        if (otherState.method_26204() != block
                || otherState.method_11654(field_10770) != state.method_11654(field_10770).getOpposite()
                || otherState.method_11654(field_10768) != state.method_11654(field_10768)
                || !(world.method_8321(otherPos) instanceof ContainerBlockEntity other)) {
            return own;
        }
        // The right half's slots come first, whichever half is asked.
        return state.method_11654(field_10770) == class_2745.field_12571 ? new DoubleInventory(own, other) : new DoubleInventory(other, own);
    }

    @Override
    public class_3908 createScreenHandlerFactory(class_2680 state, class_1937 world, class_2338 pos) {
        class_1263 inventory = method_17458(this, state, world, pos, false);
        if (inventory == null) return null;
        String key = inventory.method_5439() > 27 ? "container.chestDouble" : "container.chest";
        return class_3908.of(class_2561.method_43471(key), inventory);
    }

    /** Faces the placer; joins a single chest beside it that faces the same way, unless the player sneaks. */
    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        class_2350 facing = playerFacing(player).method_10153();
        class_2680 state = method_9564().with(field_10768, facing).with(field_10770, class_2745.field_12569);
        // Sneaking always gives a single chest here; vanilla joins the single chest whose side the
        // sneaking player clicked.
        if (player != null && player.method_5715()) return state;
        if (canJoin(world.method_8320(pos.method_10093(facing.method_10170())), facing)) {
            return state.with(field_10770, class_2745.field_12574);
        }
        if (canJoin(world.method_8320(pos.method_10093(facing.method_10160())), facing)) {
            return state.with(field_10770, class_2745.field_12571);
        }
        return state;
    }

    private boolean canJoin(class_2680 neighbor, class_2350 facing) {
        return neighbor.method_26204() == this && neighbor.method_11654(field_10770) == class_2745.field_12569
                && neighbor.method_11654(field_10768) == facing;
    }

    /** The neighbour the new half joined becomes the other half. */
    @Override
    public void onPlaced(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        class_2350 toOther = getFacing(state);
        if (toOther == null) return;
        class_2338 otherPos = pos.method_10093(toOther);
        class_2680 other = world.method_8320(otherPos);
        if (canJoin(other, state.method_11654(field_10768))) {
            world.method_8652(otherPos, other.with(field_10770, state.method_11654(field_10770).getOpposite()), 3);
        }
    }

    /** When one half goes, the other becomes a single chest. */
    @Override
    public void onStateReplaced(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState) {
        // The contents are not scattered here when the chest is replaced; vanilla drops them into
        // the world.
        if (newState.method_26204() == this) return;
        class_2350 toOther = getFacing(state);
        if (toOther == null) return;
        class_2338 otherPos = pos.method_10093(toOther);
        class_2680 other = world.method_8320(otherPos);
        if (other.method_26204() == this && other.method_11654(field_10770) == state.method_11654(field_10770).getOpposite()) {
            world.method_8652(otherPos, other.with(field_10770, class_2745.field_12569), 3);
        }
    }
}
