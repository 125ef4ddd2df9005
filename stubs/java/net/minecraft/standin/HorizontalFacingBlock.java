// Stand-in helper (vanilla HorizontalFacingBlock, not named by the mod): a block with a horizontal facing set by the
// placer (towards it, or the way it looks), whose use gives one fixed result.
package net.minecraft.standin;

import java.util.List;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3965;

/**
 * Vanilla's HorizontalFacingBlock is abstract and leaves placement and use to its subclasses; here
 * both are built in.
 */
public class HorizontalFacingBlock extends class_2248 {
    private final boolean facesPlacer;
    private final class_1269 useResult;

    /** facesPlacer: turned towards the placer (else facing the way it looks); useResult: what a use returns. */
    protected HorizontalFacingBlock(Settings settings, boolean facesPlacer, class_1269 useResult) {
        super(settings);
        this.facesPlacer = facesPlacer;
        this.useResult = useResult;
    }

    @Override
    protected void appendProperties(List<class_2769<?>> properties) {
        properties.add(BlockProperties.HORIZONTAL_FACING);
    }

    @Override
    public class_2680 getPlacementState(class_1937 world, class_2338 pos, class_3965 hit, class_1657 player) {
        class_2680 state = super.getPlacementState(world, pos, hit, player);
        return state == null ? null : state.with(BlockProperties.HORIZONTAL_FACING,
                facesPlacer ? playerFacing(player).method_10153() : playerFacing(player));
    }

    @Override
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return useResult;
    }
}
