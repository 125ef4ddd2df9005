// Stand-in for Minecraft 1.21.1's BedBlock (class_2244): bed: use tries to sleep (by day nothing happens, the click is taken).
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_2244 extends HorizontalFacingBlock {
    public class_2244(Settings settings) {
        super(settings, false, class_1269.field_5812);
    }
}
