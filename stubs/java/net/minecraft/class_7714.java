// Stand-in for Minecraft 1.21.1's ChiseledBookshelfBlock (class_7714): chiseled bookshelf: use takes the click (books are not modelled).
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_7714 extends HorizontalFacingBlock {
    public class_7714(Settings settings) {
        super(settings, true, class_1269.field_5812);
    }
}
