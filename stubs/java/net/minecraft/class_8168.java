// Stand-in for Minecraft 1.21.1's DecoratedPotBlock (class_8168): decorated pot: use takes the click.
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_8168 extends HorizontalFacingBlock {
    public class_8168(Settings settings) {
        super(settings, true, class_1269.field_5812);
    }
}
