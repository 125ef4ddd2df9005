// Stand-in for Minecraft 1.21.1's ShulkerBoxBlock (class_2480): a 27-slot container facing the clicked side.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.ContainerBlock;

public class class_2480 extends ContainerBlock {
    public class_2480(Settings settings) {
        super(settings, "minecraft:shulker_box", "container.shulkerBox");
        setDefaultState(method_9564().with(BlockProperties.FACING, class_2350.field_11036));
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.FACING);
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        return method_9564().with(BlockProperties.FACING, hit.method_17780());
    }
}
