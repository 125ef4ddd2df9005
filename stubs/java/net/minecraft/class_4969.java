// Stand-in for Minecraft 1.21.1's RespawnAnchorBlock (class_4969): respawn anchor: use takes the click (charging is not modelled).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.IntProperty;

public class class_4969 extends class_2248 {
    public static final IntProperty CHARGES = new IntProperty("charges", 0, 4);

    public class_4969(Settings settings) {
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(CHARGES);
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        // Always takes the click; the game's anchor passes when uncharged.
        return class_1269.field_5812;
    }
}
