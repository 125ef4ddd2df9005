// Stand-in for Minecraft 1.21.1's AbstractSignBlock (class_2478): signs: use opens the sign editor (not modelled: the click is taken).
package net.minecraft;

public class class_2478 extends class_2248 {
    public class_2478(Settings settings) {
        super(settings);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5812;
    }
}
