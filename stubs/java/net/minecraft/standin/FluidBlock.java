// Stand-in helper (Minecraft's FluidBlock, not named by the mod): water and lava blocks; level 0 is a source, 1-7 flowing, 8+ falling.
package net.minecraft.standin;

import java.util.List;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3610;

public class FluidBlock extends class_2248 {
    private final Fluid fluid;

    public FluidBlock(Fluid fluid, Settings settings) {
        super(settings.liquid());
        this.fluid = fluid;
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.LEVEL_15);
    }

    @Override
    public class_3610 getFluidState(class_2680 state) {
        int level = state.method_11654(BlockProperties.LEVEL_15);
        return level == 0 ? class_3610.still(fluid) : class_3610.of(fluid, level >= 8 ? 8 : 8 - level);
    }
}
