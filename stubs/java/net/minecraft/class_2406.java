// Stand-in for Minecraft 1.21.1's LoomBlock (class_2406): loom: use opens its screen (not modelled: accepted).
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_2406 extends HorizontalFacingBlock {
    public class_2406(Settings settings) {
        super(settings, true, class_1269.field_5812);
    }
}
