// Stand-in for Minecraft 1.21.1's PigEntity (class_1452): breeds with carrots.
package net.minecraft;

import net.minecraft.standin.AnimalEntity;

public class class_1452 extends AnimalEntity {
    public class_1452(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public boolean isBreedingItem(class_1799 stack) {
        // Vanilla pigs also breed with potatoes and beetroots.
        return stack.isOf(class_1802.CARROT);
    }
}
