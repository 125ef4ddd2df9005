// Stand-in helper (vanilla BoatItem, not named by the mod): puts a boat where the player looks (on water or ground).
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1690;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public class BoatItem extends class_1792 {
    public BoatItem() {
        super(1);
    }

    @Override
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        class_243 eye = user.method_33571();
        class_243 end = eye.method_1019(user.getRotationVector().method_1021(5.0));
        class_3965 hit = world.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1345, user));
        if (hit == null || hit.method_17783() == class_239.class_240.field_1333) {
            return class_1269.field_5811;
        }
        class_1690 boat = class_1299.BOAT.create(world);
        class_243 at = hit.method_17784();
        boat.refreshPositionAndAngles(at.field_1352, at.field_1351, at.field_1350, user.method_36454(), 0.0F);
        world.spawnEntity(boat);
        user.getStackInHand(hand).method_57008(1, user);
        return class_1269.field_5812;
    }
}
