// Stand-in for Minecraft 1.21.1's LecternBlock (class_3715): lectern: use opens its book screen (not modelled: accepted).
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_3715 extends HorizontalFacingBlock {
    public class_3715(Settings settings) {
        super(settings, true, class_1269.field_5812);
    }
}
