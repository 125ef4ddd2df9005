/*
 * Parameters for one block placement, as handed to InteractStrategy by PlaceBlocksStrategy.
 */
package com.solroro.action;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

record PlaceState(
    class_2338 supportBlock,
    class_2338 targetBlock,
    class_2350 side,
    int hotbarSlot,
    class_1799 stack
) implements ActionState {
    /**
     * A null stack becomes class_1799.field_8037; otherwise the stack's method_7972() result is
     * stored.
     */
    PlaceState {
        stack = stack == null ? class_1799.field_8037 : stack.method_7972();
    }

    PlaceState withHotbarSlot(int nextHotbarSlot) {
        return new PlaceState(this.supportBlock, this.targetBlock, this.side, nextHotbarSlot, this.stack);
    }
}
