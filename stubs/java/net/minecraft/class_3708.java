// Stand-in for Minecraft 1.21.1's BarrelBlock (class_3708): a 27-slot container facing away from the placer's look.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.ContainerBlock;

public class class_3708 extends ContainerBlock {
    public class_3708(Settings settings) {
        super(settings, "minecraft:barrel", "container.barrel");
        // Real BarrelBlock also sets OPEN to false in its default state; this stub sets only
        // FACING and leaves OPEN as method_9564 gives it.
        setDefaultState(method_9564().with(BlockProperties.FACING, class_2350.field_11043));
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.FACING);
        properties.add(BlockProperties.OPEN);
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        return method_9564().with(BlockProperties.FACING, playerLookDirection(player).method_10153());
    }
}
