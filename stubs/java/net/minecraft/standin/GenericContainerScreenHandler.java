// Stand-in helper (vanilla GenericContainerScreenHandler, not named by the mod): a container's slots, then the player's main inventory and hotbar.
package net.minecraft.standin;

import net.minecraft.class_1263;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public class GenericContainerScreenHandler extends class_1703 {
    private final int containerSize;

    public GenericContainerScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory) {
        super(syncId);
        // The slot count comes from the inventory; vanilla takes a row count, checks the
        // inventory's size and calls its onOpen.
        this.containerSize = inventory.method_5439();
        for (int i = 0; i < containerSize; i++) {
            addSlot(new class_1735(inventory, i));
        }
        addPlayerInventorySlots(playerInventory);
    }

    @Override
    protected boolean moveToOtherPart(class_1799 stack, int slotId) {
        return slotId < containerSize
                ? insertItem(stack, containerSize, field_7761.size(), true)
                : insertItem(stack, 0, containerSize, false);
    }
}
