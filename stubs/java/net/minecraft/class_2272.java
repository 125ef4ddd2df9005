// Stand-in for Minecraft 1.21.1's CakeBlock (class_2272): cake: each use eats a slice; the last one removes the cake.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.IntProperty;

public class class_2272 extends class_2248 {
    public static final IntProperty BITES = new IntProperty("bites", 0, 6);

    public class_2272(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BITES);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        int bites = state.method_11654(BITES);
        // A slice goes on every use here; vanilla first needs a hungry player or one in creative
        // mode.
        world.method_8652(pos, bites < 6 ? state.with(BITES, bites + 1) : class_2246.field_10124.method_9564(), 3);
        return class_1269.field_5812;
    }
}
