// Stand-in helper (not a Minecraft class the mod names): a fixed number of item slots, used by chests and ender chests.
package net.minecraft.standin;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2371;

public class SimpleInventory implements class_1263 {
    protected final class_2371<class_1799> stacks;

    public SimpleInventory(int size) {
        this.stacks = class_2371.ofSize(size, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
    }

    /**
     * Vanilla SimpleInventory caps an oversize stack to the inventory's max count before storing
     * it. This stub stores the count as given.
     */
    @Override
    public void setStack(int slot, class_1799 stack) {
        stacks.set(slot, stack == null ? class_1799.field_8037 : stack);
        method_5431();
    }

    public class_2371<class_1799> getHeldStacks() {
        return stacks;
    }

    @Override
    public String toString() {
        return InventoryHelper.describe(this);
    }
}
