// Stand-in for Minecraft 1.21.1's ComposterBlock (class_3962): composter: use takes the click (composting items is not modelled).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.IntProperty;

public class class_3962 extends class_2248 {
    public static final IntProperty COMPOST_LEVEL = new IntProperty("level", 0, 8);

    public class_3962(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(COMPOST_LEVEL);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5812;
    }
}
