// Stand-in for Minecraft 1.21.1's GrindstoneBlock (class_3713): grindstone: use opens its screen (not modelled: accepted).
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_3713 extends HorizontalFacingBlock {
    public class_3713(Settings settings) {
        super(settings, true, class_1269.field_5812);
    }
}
