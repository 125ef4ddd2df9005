// Stand-in for Minecraft 1.21.1's Inventory (class_1263): numbered item slots (chests, player inventory).
package net.minecraft;

public interface class_1263 {
    int method_5439();

    class_1799 method_5438(int slot);

    /** Puts the stack in the slot (readable; vanilla setStack). */
    void setStack(int slot, class_1799 stack);

    /**
     * markDirty does nothing by default in this stub; vanilla's Inventory leaves it abstract.
     */
    default void method_5431() {
    }

    /** Takes up to amount items out of the slot and returns them. */
    default class_1799 removeStack(int slot, int amount) {
        class_1799 stack = method_5438(slot);
        if (stack.method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        class_1799 taken = stack.split(amount);
        if (stack.method_7960()) {
            setStack(slot, class_1799.field_8037);
        }
        method_5431();
        return taken;
    }

    default int getMaxCountPerStack() {
        return 64;
    }

    default void clear() {
        for (int i = 0; i < method_5439(); i++) {
            setStack(i, class_1799.field_8037);
        }
    }
}
