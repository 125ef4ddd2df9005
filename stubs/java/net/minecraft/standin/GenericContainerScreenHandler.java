// Stand-in helper (vanilla GenericContainerScreenHandler, not named by the mod): a container's slots, then the player's main inventory and hotbar.
package net.minecraft.standin;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class GenericContainerScreenHandler extends class_1703 {
    private final int containerSize;

    public GenericContainerScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory) {
        super(syncId);
        this.containerSize = inventory.method_5439();
        for (int i = 0; i < containerSize; i++) {
            addSlot(new class_1735(inventory, i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new class_1735(playerInventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new class_1735(playerInventory, i));
        }
    }

    @Override
    public class_1799 quickMove(class_1657 player, int slotId) {
        class_1735 slot = getSlot(slotId);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        boolean moved = slotId < containerSize
                ? insertItem(stack, containerSize, field_7761.size(), true)
                : insertItem(stack, 0, containerSize, false);
        slot.setStack(stack.method_7960() ? class_1799.field_8037 : stack);
        return moved ? original : class_1799.field_8037;
    }
}
