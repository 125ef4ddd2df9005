// Stand-in helper (not a Minecraft class the mod names): exchanging a used item and describing inventories.
package net.minecraft.standin;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

public final class InventoryHelper {
    private InventoryHelper() {
    }

    /**
     * One of the held items becomes the result: in the hand when the stack ran out, else added to the inventory. A
     * creative player keeps the held item, and with giveInCreative also gets the result when it has none yet.
     */
    public static void exchange(class_1657 player, class_1268 hand, class_1799 held, class_1799 result, boolean giveInCreative) {
        if (player.method_31549().field_7477) {
            if (giveInCreative && player.method_31548().indexOf(result.method_7909()) < 0) {
                player.giveItemStack(result);
            }
            return;
        }
        held.method_7934(1);
        if (held.method_7960()) {
            player.setStackInHand(hand, result);
        } else {
            player.giveItemStack(result);
        }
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
