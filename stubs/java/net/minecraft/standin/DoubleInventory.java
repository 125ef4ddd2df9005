// Stand-in helper (vanilla DoubleInventory, not named by the mod): two inventories seen as one (a double chest).
package net.minecraft.standin;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

public class DoubleInventory implements class_1263 {
    private final class_1263 first;
    private final class_1263 second;

    public DoubleInventory(class_1263 first, class_1263 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int method_5439() {
        return first.method_5439() + second.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot < first.method_5439() ? first.method_5438(slot) : second.method_5438(slot - first.method_5439());
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        if (slot < first.method_5439()) {
            first.setStack(slot, stack);
        } else {
            second.setStack(slot - first.method_5439(), stack);
        }
    }

    @Override
    public void method_5431() {
        first.method_5431();
        second.method_5431();
    }

    @Override
    public String toString() {
        // Real DoubleInventory keeps Object's toString; this stub lists the non-empty slots of
        // both halves.
        return InventoryHelper.describe(this);
    }
}
