// Stand-in helper (vanilla ChestBlockEntity/BarrelBlockEntity/ShulkerBoxBlockEntity, not named by the mod): a block entity with item slots.
package net.minecraft.standin;

import net.minecraft.class_1263;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_7225;

public class ContainerBlockEntity extends class_2586 implements class_1263 {
    private final SimpleInventory inventory;

    public ContainerBlockEntity(String typeId, class_2338 pos, int size) {
        super(typeId, pos);
        this.inventory = new SimpleInventory(size) {
            @Override
            public void method_5431() {
                ContainerBlockEntity.this.method_5431();
            }
        };
    }

    @Override
    public int method_5439() {
        return inventory.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return inventory.method_5438(slot);
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        inventory.setStack(slot, stack);
    }

    @Override
    public void method_5431() {
        super.method_5431();
    }

    /** Items: a list of {Slot, id, count} (plus damage for worn tools), empty slots left out. */
    @Override
    protected void writeNbt(class_2487 nbt, class_7225.class_7874 registries) {
        class_2499 items = new class_2499();
        for (int i = 0; i < method_5439(); i++) {
            class_1799 stack = method_5438(i);
            if (stack.method_7960()) continue;
            class_2487 entry = new class_2487();
            entry.putByte("Slot", (byte) i);
            entry.method_10582("id", class_1802.idOf(stack.method_7909()));
            entry.method_10569("count", stack.method_7947());
            // Damage is stored as a top-level damage int, and custom names and other components
            // are not written at all; vanilla keeps damage and the other data in a components
            // compound on each item.
            if (stack.getDamage() > 0) entry.method_10569("damage", stack.getDamage());
            items.add(entry);
        }
        nbt.method_10566("Items", items);
    }

    @Override
    protected void readNbt(class_2487 nbt, class_7225.class_7874 registries) {
        for (int i = 0; i < method_5439(); i++) inventory.getHeldStacks().set(i, class_1799.field_8037);
        class_2499 items = nbt.method_10554("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            class_2487 entry = items.method_10602(i);
            int slot = entry.getByte("Slot") & 255;
            class_1792 item = class_1802.byId(entry.method_10558("id"));
            if (item == null || slot >= method_5439()) continue;
            class_1799 stack = new class_1799(item, Math.max(1, entry.method_10550("count")));
            if (entry.contains("damage")) stack.setDamage(entry.method_10550("damage"));
            inventory.getHeldStacks().set(slot, stack);
        }
        method_5431();
    }

    @Override
    public String toString() {
        return super.toString() + " " + InventoryHelper.describe(this);
    }
}
