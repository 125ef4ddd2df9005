// Stand-in for Minecraft 1.21.1's ShulkerBoxBlock (class_2480): a 27-slot container facing the clicked side.
package net.minecraft;

import java.util.List;
import net.minecraft.standin.BlockEntityProvider;
import net.minecraft.standin.BlockProperties;
import net.minecraft.standin.ContainerBlockEntity;

public class class_2480 extends class_2248 implements BlockEntityProvider {
    public class_2480(Settings settings) {
        super(settings);
        setDefaultState(method_9564().with(BlockProperties.FACING, class_2350.field_11036));
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.FACING);
    }

    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new ContainerBlockEntity("minecraft:shulker_box", pos, 27);
    }

    @Override
    public class_3908 createScreenHandlerFactory(class_2680 state, class_1937 world, class_2338 pos) {
        return world.method_8321(pos) instanceof ContainerBlockEntity inventory
                ? class_3908.of(class_2561.method_43471("container.shulkerBox"), inventory) : null;
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return createScreenHandlerFactory(state, world, pos) != null ? class_1269.field_5812 : class_1269.field_5811;
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        return method_9564().with(BlockProperties.FACING, hit.method_17780());
    }
}
