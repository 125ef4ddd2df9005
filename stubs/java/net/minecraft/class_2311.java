// Stand-in for Minecraft 1.21.1's DeadBushBlock (class_2311): the dead bush: a plant that grows on sand too.
package net.minecraft;

public class class_2311 extends class_2261 {
    public class_2311(Settings settings) {
        super(settings);
    }

    @Override
    public boolean canPlaceAt(class_2680 state, class_1922 world, class_2338 pos) {
        class_2248 below = world.method_8320(pos.method_10074()).method_26204();
        return super.canPlaceAt(state, world, pos) || below == class_2246.SAND || below == class_2246.RED_SAND;
    }
}
