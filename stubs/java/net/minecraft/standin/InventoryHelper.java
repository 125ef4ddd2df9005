// Stand-in helper (not a Minecraft class the mod names): describing inventories.
package net.minecraft.standin;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

public final class InventoryHelper {
    private InventoryHelper() {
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
