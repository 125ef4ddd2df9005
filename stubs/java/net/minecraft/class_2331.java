// Stand-in for Minecraft 1.21.1's EnchantingTableBlock (class_2331): enchanting table: use opens its screen (not modelled: accepted).
package net.minecraft;

public class class_2331 extends class_2248 {
    public class_2331(Settings settings) {
        super(settings);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5812;
    }
}
