// Stand-in for Minecraft 1.21.1's AbstractFurnaceBlock (class_2363): furnaces: face away from the placer; use opens the furnace screen (not modelled: accepted).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.HorizontalFacingBlock;

public class class_2363 extends HorizontalFacingBlock {
    public class_2363(Settings settings) {
        super(settings, true, class_1269.field_5812);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        super.appendProperties(properties);
        properties.add(BlockProperties.LIT);
    }
}
