// Stand-in for Minecraft 1.21.1's PlantBlock (class_2261): a plant (grass, flowers, saplings): no collision, needs dirt or grass below.
package net.minecraft;

public class class_2261 extends class_2248 {
    public class_2261(Settings settings) {
        super(settings);
    }

    @Override
    public boolean canPlaceAt(class_2680 state, class_1922 world, class_2338 pos) {
        class_2248 below = world.method_8320(pos.method_10074()).method_26204();
        // Only dirt and grass hold a plant here; vanilla takes any block in the dirt tag, and
        // farmland too.
        return below == class_2246.field_10566 || below == class_2246.GRASS_BLOCK;
    }

    @Override
    public void neighborUpdate(class_2680 state, class_1937 world, class_2338 pos, class_2338 neighborPos) {
        if (!canPlaceAt(state, world, pos)) world.method_8651(pos, true, null);
    }
}
