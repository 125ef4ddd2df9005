// Stand-in helper (vanilla PillarBlock, not named by the mod): logs and other blocks with an axis set by the clicked face.
package net.minecraft.standin;

import java.util.List;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3965;

public class PillarBlock extends class_2248 {
    public PillarBlock(Settings settings) {
        super(settings);
        setDefaultState(method_9564().with(BlockProperties.AXIS, class_2350.class_2351.field_11052));
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.AXIS);
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        return method_9564().with(BlockProperties.AXIS, hit.method_17780().method_10166());
    }
}
