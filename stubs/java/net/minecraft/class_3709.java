// Stand-in for Minecraft 1.21.1's BellBlock (class_3709): bell: use rings it (the click is taken).
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_3709 extends HorizontalFacingBlock {
    public class_3709(Settings settings) {
        super(settings, false, class_1269.field_5812);
    }
}
