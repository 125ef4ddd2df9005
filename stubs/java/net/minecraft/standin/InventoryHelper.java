// Stand-in helper (not a Minecraft class the mod names): inserting into and describing inventories.
package net.minecraft.standin;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

public final class InventoryHelper {
    private InventoryHelper() {
    }

    /** Puts as much of the stack as fits into slots start..end-1 (merging first); the stack shrinks. */
    public static boolean insert(class_1263 inventory, int start, int end, class_1799 stack) {
        int before = stack.method_7947();
        for (int i = start; i < end && !stack.method_7960(); i++) {
            class_1799 there = inventory.method_5438(i);
            if (!there.method_7960() && stack.isStackable() && class_1799.areItemsAndComponentsEqual(there, stack)) {
                int amount = Math.min(Math.min(there.getMaxCount(), inventory.getMaxCountPerStack()) - there.method_7947(), stack.method_7947());
                if (amount > 0) {
                    there.increment(amount);
                    stack.method_7934(amount);
                }
            }
        }
        for (int i = start; i < end && !stack.method_7960(); i++) {
            if (inventory.method_5438(i).method_7960()) {
                inventory.setStack(i, stack.split(Math.min(stack.getMaxCount(), inventory.getMaxCountPerStack())));
            }
        }
        if (stack.method_7947() != before) {
            inventory.method_5431();
        }
        return stack.method_7947() < before;
    }

    /** "[0: 3 minecraft:stone, 5: 1 minecraft:torch]": the non-empty slots. */
    public static String describe(class_1263 inventory) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(i).append(": ").append(stack);
            }
        }
        return sb.append(']').toString();
    }
}
