// Stand-in for Minecraft 1.21.1's DaylightDetectorBlock (class_2309): daylight detector: use toggles inverted.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BooleanProperty;

public class class_2309 extends class_2248 {
    public static final BooleanProperty INVERTED = new BooleanProperty("inverted");

    public class_2309(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        // Only inverted is listed here; vanilla also has a power property that runs from 0 to 15.
        properties.add(INVERTED);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        world.method_8652(pos, state.cycle(INVERTED), 3);
        return class_1269.field_5812;
    }
}
