// Stand-in for Minecraft 1.21.1's CampfireBlock (class_3922): campfire: a low lit block that burns (a hazard for paths).
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.HorizontalFacingBlock;

public class class_3922 extends HorizontalFacingBlock {
    public class_3922(Settings settings) {
        super(settings, true, class_1269.field_5811);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        super.appendProperties(properties);
        // Minecraft's campfires also have signal_fire and waterlogged properties; only lit is
        // added here.
        properties.add(BlockProperties.LIT);
    }
}
