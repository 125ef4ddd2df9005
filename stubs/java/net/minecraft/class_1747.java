// Stand-in for Minecraft 1.21.1's BlockItem (class_1747): the item form of a block; using it on a block places the block.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1747 extends class_1792 {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandIn/Item");
    private final class_2248 block;

    public class_1747(class_2248 block) {
        super(64);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_2561 getName() {
        return block.method_9518();
    }

    @Override
    public class_1269 useOnBlock(class_1657 user, class_1268 hand, class_3965 hit) {
        return place(user, hand, hit);
    }

    /**
     * Puts the block in the clicked cell when that is replaceable, else in the neighbour on the hit side, in the
     * state the block chooses for the side and the player; takes one item. FAIL when the cell is taken or an entity is in the way.
     */
    public class_1269 place(class_1657 player, class_1268 hand, class_3965 hit) {
        class_1937 world = player.method_37908();
        class_1799 stack = player.getStackInHand(hand);
        class_2338 pos = hit.method_17777();
        if (!world.method_8320(pos).method_45474()) {
            pos = pos.method_10093(hit.method_17780());
        }
        if (pos.method_10264() < world.method_31607() || pos.method_10264() >= world.method_31600()
                || !world.method_8320(pos).method_45474()) {
            return class_1269.field_5814;
        }
        class_2680 state = block.getPlacementState(world, pos, hit, player);
        if (state == null || !fitsBesideEntities(world, pos, state)) {
            return class_1269.field_5814;
        }
        if (!world.method_8652(pos, state, 11)) {
            return class_1269.field_5814;
        }
        // No placement sound or game event here, unlike vanilla.
        block.onPlaced(world, pos, state, player);
        stack.method_57008(1, player);
        LOGGER.debug("{} placed {} at {}", player, state, pos);
        return class_1269.field_5812;
    }

    /** No living entity or vehicle stands in the block's collision boxes. */
    private static boolean fitsBesideEntities(class_1937 world, class_2338 pos, class_2680 state) {
        List<class_238> boxes = new ArrayList<>();
        for (class_238 local : state.getCollisionShape().method_1090()) {
            boxes.add(local.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        }
        for (class_238 box : boxes) {
            if (!world.method_8333(null, box, e -> e instanceof class_1309 || e instanceof net.minecraft.standin.VehicleEntity).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
