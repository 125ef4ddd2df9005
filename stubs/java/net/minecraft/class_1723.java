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
            // Plain slots, so any stack fits, whereas vanilla armour slots accept only equipment
            // for that slot.
            addSlot(new class_1735(inventory, 39 - i));
        }
        addPlayerInventorySlots(inventory);
        addSlot(new class_1735(inventory, 40));
    }

    @Override
    protected boolean moveToOtherPart(class_1799 stack, int slotId) {
        if (slotId >= 9 && slotId < 36) {
            return insertItem(stack, 36, 45, false);
        } else if (slotId >= 36 && slotId < 45) {
            return insertItem(stack, 9, 36, false);
        }
        return insertItem(stack, 9, 45, false);
    }
}
