// Stand-in for Minecraft 1.21.1's BeehiveBlock (class_4481): beehive: use without shears or a bottle does nothing.
package net.minecraft;

import net.minecraft.standin.HorizontalFacingBlock;

public class class_4481 extends HorizontalFacingBlock {
    public class_4481(Settings settings) {
        super(settings, true, class_1269.field_5811);
    }
}
