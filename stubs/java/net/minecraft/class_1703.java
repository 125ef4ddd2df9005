// Stand-in for Minecraft 1.21.1's ScreenHandler (class_1703): the slots of an open screen, slot clicks, and syncing changed slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    /** Receives the slots that changed since they were last sent (the server side uses it to update the client). */
    public interface SyncListener {
        void onSlotUpdate(class_1703 handler, int slotId, class_1799 stack);
    }

    public final class_2371<class_1735> field_7761 = class_2371.of();
    public final int field_7763;
    private final List<class_1799> trackedStacks = new ArrayList<>();
    private class_1799 cursorStack = class_1799.field_8037;
    private SyncListener syncListener;

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    protected class_1735 addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        trackedStacks.add(class_1799.field_8037);
        return slot;
    }

    public class_1735 getSlot(int id) {
        return field_7761.get(id);
    }

    public boolean isValidSlot(int id) {
        return id >= 0 && id < field_7761.size();
    }

    public void setSyncListener(SyncListener listener) {
        this.syncListener = listener;
    }

    /** Sends every slot that changed since the last call to the sync listener. */
    public void method_7623() {
        // Only slot stacks are compared and sent here; vanilla also syncs the cursor stack and the
        // handler's property values from this method.
        for (int i = 0; i < field_7761.size(); i++) {
            class_1799 stack = field_7761.get(i).method_7677();
            if (!class_1799.areEqual(stack, trackedStacks.get(i))) {
                class_1799 copy = stack.method_7972();
                trackedStacks.set(i, copy);
                if (syncListener != null) {
                    syncListener.onSlotUpdate(this, i, copy.method_7972());
                }
            }
        }
    }

    /** The player's main inventory (its slots 9-35), then its hotbar (0-8). */
    protected void addPlayerInventorySlots(class_1661 playerInventory) {
        for (int i = 9; i < 36; i++) {
            addSlot(new class_1735(playerInventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new class_1735(playerInventory, i));
        }
    }

    /** Shift-click on a slot: moves what it can and returns the moved stack (empty when nothing moved). */
    public class_1799 quickMove(class_1657 player, int slotId) {
        class_1735 slot = getSlot(slotId);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        boolean moved = moveToOtherPart(stack, slotId);
        slot.setStack(stack.method_7960() ? class_1799.field_8037 : stack);
        return moved ? original : class_1799.field_8037;
    }

    /** Moves (some of) the stack shift-clicked in slotId to the other part of the screen; true if any moved. */
    protected abstract boolean moveToOtherPart(class_1799 stack, int slotId);

    public void onClosed(class_1657 player) {
        if (!cursorStack.method_7960()) {
            // Vanilla hands the cursor stack to offerOrDrop, which drops whatever does not fit;
            // here it only goes through the inventory's insert.
            player.method_31548().method_7394(cursorStack);
            cursorStack = class_1799.field_8037;
        }
    }

    /** A click on a slot (vanilla onSlotClick): pickup, quick move or hotbar swap. */
    public void onSlotClick(int slotId, int button, class_1713 action, class_1657 player) {
        // Every out-of-range id is ignored here, whereas vanilla treats -999 as a click outside
        // the screen, which drops the cursor stack on PICKUP.
        if (!isValidSlot(slotId)) {
            return;
        }
        class_1735 slot = getSlot(slotId);
        switch (action) {
            case field_7794 -> {
                class_1799 moved = quickMove(player, slotId);
                while (!moved.method_7960() && slot.method_7681() && class_1799.method_7984(slot.method_7677(), moved)) {
                    moved = quickMove(player, slotId);
                }
            }
            case field_7791 -> swapWithHotbar(slot, button, player);
            case PICKUP -> pickup(slot, button);
        }
    }

    private void swapWithHotbar(class_1735 slot, int button, class_1657 player) {
        class_1661 inventory = player.method_31548();
        if (!(button >= 0 && button < 9) && button != 40) {
            return;
        }
        class_1799 hotbar = inventory.method_5438(button);
        class_1799 inSlot = slot.method_7677();
        if (hotbar.method_7960() && inSlot.method_7960()) {
            return;
        }
        if (!hotbar.method_7960() && !slot.canInsert(hotbar)) {
            return;
        }
        inventory.setStack(button, inSlot);
        slot.setStack(hotbar);
    }

    private void pickup(class_1735 slot, int button) {
        class_1799 inSlot = slot.method_7677();
        if (cursorStack.method_7960()) {
            if (!inSlot.method_7960()) {
                int amount = button == 1 ? (inSlot.method_7947() + 1) / 2 : inSlot.method_7947();
                cursorStack = slot.takeStack(amount);
            }
        } else if (inSlot.method_7960()) {
            if (slot.canInsert(cursorStack)) {
                int amount = button == 1 ? 1 : cursorStack.method_7947();
                slot.setStack(cursorStack.split(Math.min(amount, slot.getMaxItemCount(cursorStack))));
            }
        } else if (class_1799.areItemsAndComponentsEqual(inSlot, cursorStack)) {
            int room = slot.getMaxItemCount(inSlot) - inSlot.method_7947();
            int amount = Math.min(room, button == 1 ? 1 : cursorStack.method_7947());
            if (amount > 0) {
                inSlot.increment(amount);
                cursorStack.method_7934(amount);
                slot.setStack(inSlot);
            }
        } else if (slot.canInsert(cursorStack)) {
            class_1799 held = cursorStack;
            cursorStack = inSlot;
            slot.setStack(held);
        }
    }

    /** Moves the stack into slots start..end-1 (merging first, then empty slots); returns whether anything moved. */
    protected boolean insertItem(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 target = field_7761.get(fromLast ? end - 1 - n : start + n);
                class_1799 there = target.method_7677();
                if (pass == 0 && !there.method_7960() && class_1799.areItemsAndComponentsEqual(there, stack) && stack.isStackable()) {
                    int room = target.getMaxItemCount(there) - there.method_7947();
                    int amount = Math.min(room, stack.method_7947());
                    if (amount > 0) {
                        there.increment(amount);
                        stack.method_7934(amount);
                        target.setStack(there);
                        moved = true;
                    }
                } else if (pass == 1 && there.method_7960() && target.canInsert(stack)) {
                    // Vanilla stops after filling the first empty slot it finds; this loop goes on
                    // filling empty slots for as long as the stack lasts.
                    target.setStack(stack.split(target.getMaxItemCount(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
