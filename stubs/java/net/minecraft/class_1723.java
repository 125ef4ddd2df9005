// Stand-in for Minecraft 1.21.1's PlayerScreenHandler (class_1723): the player's own slots (0 result, 1-4 crafting, 5-8 armour, 9-35 main, 36-44 hotbar, 45 off hand).
package net.minecraft;

import net.minecraft.standin.SimpleInventory;

public class class_1723 extends class_1703 {
    private final SimpleInventory crafting = new SimpleInventory(5);

    public class_1723(class_1661 inventory) {
        super(0);
        for (int i = 0; i < 5; i++) {
            addSlot(new class_1735(crafting, i));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new class_1735(inventory, 39 - i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new class_1735(inventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new class_1735(inventory, i));
        }
        addSlot(new class_1735(inventory, 40));
    }

    @Override
    public class_1799 quickMove(class_1657 player, int slotId) {
        class_1735 slot = getSlot(slotId);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        boolean moved;
        if (slotId >= 9 && slotId < 36) {
            moved = insertItem(stack, 36, 45, false);
        } else if (slotId >= 36 && slotId < 45) {
            moved = insertItem(stack, 9, 36, false);
        } else {
            moved = insertItem(stack, 9, 45, false);
        }
        slot.setStack(stack.method_7960() ? class_1799.field_8037 : stack);
        return moved ? original : class_1799.field_8037;
    }
}
