// Stand-in for Minecraft 1.21.1's RabbitEntity (class_1463): breeds with carrots, golden carrots and dandelions.
package net.minecraft;

import net.minecraft.standin.AnimalEntity;

public class class_1463 extends AnimalEntity {
    public class_1463(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public float getMaxHealth() {
        return 3.0F;
    }

    @Override
    public boolean isBreedingItem(class_1799 stack) {
        return stack.isOf(class_1802.CARROT) || stack.isOf(class_1802.GOLDEN_CARROT)
                || (!stack.method_7960() && stack.method_7909().id().equals("minecraft:dandelion"));
    }
}
