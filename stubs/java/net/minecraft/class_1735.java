// Stand-in for Minecraft 1.21.1's Slot (class_1735): one slot of a screen handler, showing one index of an inventory.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    /** The slot's number in its screen handler (set when added). */
    public int field_7874;
    private final int index;

    public class_1735(class_1263 inventory, int index) {
        this.field_7871 = inventory;
        this.index = index;
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void setStack(class_1799 stack) {
        field_7871.setStack(index, stack);
        field_7871.method_5431();
    }

    public boolean canInsert(class_1799 stack) {
        return true;
    }

    public int getMaxItemCount(class_1799 stack) {
        return Math.min(field_7871.getMaxCountPerStack(), stack.getMaxCount());
    }

    public class_1799 takeStack(int amount) {
        return field_7871.removeStack(index, amount);
    }

    @Override
    public String toString() {
        return "Slot#" + field_7874 + "(" + method_7677() + ")";
    }
}
