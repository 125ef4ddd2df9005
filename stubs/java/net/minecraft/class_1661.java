// Stand-in for Minecraft 1.21.1's PlayerInventory (class_1661): 36 main slots (0-8 hotbar), 4 armour (36-39), off hand (40), the selected hotbar slot.
package net.minecraft;

import net.minecraft.standin.InventoryHelper;

public class class_1661 implements class_1263 {
    public static final int MAIN_SIZE = 36;
    public static final int OFF_HAND_SLOT = 40;

    private final class_1799[] stacks = new class_1799[41];
    public int field_7545;

    public class_1661() {
        java.util.Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return stacks.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037;
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        if (slot >= 0 && slot < stacks.length) {
            stacks[slot] = stack == null || stack.method_7960() ? class_1799.field_8037 : stack;
        }
    }

    public class_1799 getMainHandStack() {
        return field_7545 >= 0 && field_7545 < 9 ? stacks[field_7545] : class_1799.field_8037;
    }

    public class_1799 getOffHandStack() {
        return stacks[OFF_HAND_SLOT];
    }

    /** Adds the stack (merging into matching stacks first, then the first empty main slot); the stack shrinks by what went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        int before = stack.method_7947();
        if (stack.isStackable()) {
            mergeInto(field_7545, stack);
            mergeInto(OFF_HAND_SLOT, stack);
            for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
                mergeInto(i, stack);
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (stacks[i].method_7960()) {
                stacks[i] = stack.split(stack.getMaxCount());
            }
        }
        // Vanilla's inventory empties the stack and returns true in creative mode when nothing
        // fits; this one has no creative case.
        return stack.method_7947() < before;
    }

    private void mergeInto(int slot, class_1799 stack) {
        if (slot < 0 || slot >= stacks.length || stack.method_7960()) {
            return;
        }
        class_1799 there = stacks[slot];
        if (!there.method_7960() && class_1799.areItemsAndComponentsEqual(there, stack)) {
            int amount = Math.min(there.getMaxCount() - there.method_7947(), stack.method_7947());
            if (amount > 0) {
                there.increment(amount);
                stack.method_7934(amount);
            }
        }
    }

    /** The first main slot holding this item, or -1. */
    public int indexOf(class_1792 item) {
        for (int i = 0; i < MAIN_SIZE; i++) {
            if (!stacks[i].method_7960() && stacks[i].method_7909() == item) {
                return i;
            }
        }
        return -1;
    }

    public int count(class_1792 item) {
        int total = 0;
        for (class_1799 stack : stacks) {
            if (!stack.method_7960() && stack.method_7909() == item) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    @Override
    public String toString() {
        return InventoryHelper.describe(this);
    }
}
