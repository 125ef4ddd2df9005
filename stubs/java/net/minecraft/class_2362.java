// Stand-in for Minecraft 1.21.1's FlowerPotBlock (class_2362): flower pot: use takes the click.
package net.minecraft;

public class class_2362 extends class_2248 {
    public class_2362(Settings settings) {
        super(settings);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Nothing goes into or comes out of the pot here, unlike vanilla.
        return class_1269.field_5812;
    }
}
