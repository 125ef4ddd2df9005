// Stand-in helper (vanilla WallTorchBlock, not named by the mod): a torch on the side of the block behind it.
package net.minecraft.standin;

import java.util.List;
import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_8810;

public class WallTorchBlock extends class_8810 {
    public WallTorchBlock(Settings settings) {
        // Unlike Minecraft, whose constructor makes north the default facing, this stub sets no
        // default state.
        super(settings);
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.HORIZONTAL_FACING);
    }

    @Override
    public class_265 getOutlineShape(class_2680 state) {
        return switch (state.method_11654(BlockProperties.HORIZONTAL_FACING)) {
            case field_11043 -> box(5.5, 3, 11, 10.5, 13, 16);
            case field_11035 -> box(5.5, 3, 0, 10.5, 13, 5);
            case field_11039 -> box(11, 3, 5.5, 16, 13, 10.5);
            default -> box(0, 3, 5.5, 5, 13, 10.5);
        };
    }

    @Override
    public boolean canPlaceAt(class_2680 state, class_1922 world, class_2338 pos) {
        class_2350 facing = state.method_11654(BlockProperties.HORIZONTAL_FACING);
        return isFaceSturdy(world, pos.method_10093(facing.method_10153()), facing);
    }
}
