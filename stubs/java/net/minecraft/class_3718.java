// Stand-in for Minecraft 1.21.1's StonecutterBlock (class_3718): stonecutter: use opens its screen (not modelled: accepted).
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_3718 extends HorizontalFacingBlock {
    public class_3718(Settings settings) {
        super(settings, true, class_1269.field_5812);
    }
}
