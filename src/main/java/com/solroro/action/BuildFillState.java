/*
 * Holds the immutable progress of a fill build: the positions to place, the index of the next one,
 * the stack to place, the earliest tick for the next placement and an optional restock in
 * progress.
 */
package com.solroro.action;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;

record BuildFillState(
        List<class_2338> queue,
        int index,
        class_1799 stack,
        int nextPlaceTick,
        MaterialRestockState restockState) implements ActionState {
    BuildFillState {
        // List.copyOf yields an unmodifiable list and rejects null entries; a null queue becomes
        // empty.
        queue = queue == null ? List.of() : List.copyOf(queue);
        stack = stack == null ? class_1799.field_8037 : stack.method_7972();
    }

    BuildFillState(List<class_2338> queue, int index, class_1799 stack, int nextPlaceTick) {
        this(queue, index, stack, nextPlaceTick, null);
    }

    /**
     * Advancing the index also drops any restock state.
     */
    BuildFillState withIndexAndCooldown(int nextIndex, int nextPlaceTick) {
        return new BuildFillState(queue, nextIndex, stack, nextPlaceTick, null);
    }

    BuildFillState withRestock(MaterialRestockState restockState) {
        return new BuildFillState(queue, index, stack, nextPlaceTick, restockState);
    }

    BuildFillState clearRestockAndSetCooldown(int nextPlaceTick) {
        return new BuildFillState(queue, index, stack, nextPlaceTick, null);
    }
}
