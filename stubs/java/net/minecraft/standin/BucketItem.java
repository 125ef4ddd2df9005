// Stand-in helper (vanilla BucketItem/MilkBucketItem, not named by the mod): scoops up a fluid source or pours one out; milk is drunk.
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3610;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public class BucketItem extends class_1792 {
    public enum Content { EMPTY, WATER, LAVA, MILK }

    private final Content content;

    public BucketItem(Content content) {
        super(content == Content.EMPTY ? 16 : 1);
        this.content = content;
    }

    @Override
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.getStackInHand(hand);
        if (content == Content.MILK) {
            // The milk bucket is swapped at once, with no drinking time and no status effects
            // cleared, unlike Minecraft's milk bucket.
            InventoryHelper.exchange(user, hand, stack, new class_1799(class_1802.BUCKET), false);
            return class_1269.field_5812;
        }
        class_243 eye = user.method_33571();
        class_243 end = eye.method_1019(user.getRotationVector().method_1021(user.method_55754()));
        class_3965 hit = world.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559,
                content == Content.EMPTY ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348, user));
        if (hit == null || hit.method_17783() == class_239.class_240.field_1333) {
            return class_1269.field_5811;
        }
        class_2338 pos = hit.method_17777();
        if (content == Content.EMPTY) {
            class_3610 fluid = world.method_8316(pos);
            if (fluid.method_15769() || !fluid.isStill()) {
                return class_1269.field_5811;
            }
            // The whole block becomes air, so a block that holds water is removed, where
            // Minecraft's bucket drains only the fluid.
            world.method_8652(pos, class_2246.field_10124.method_9564(), 11);
            InventoryHelper.exchange(user, hand, stack, new class_1799(fluid.getFluid() == Fluid.LAVA ? class_1802.LAVA_BUCKET : class_1802.WATER_BUCKET), false);
            return class_1269.field_5812;
        }
        class_2338 target = world.method_8320(pos).method_45474() ? pos : pos.method_10093(hit.method_17780());
        if (!world.method_8320(target).method_45474()) {
            return class_1269.field_5814;
        }
        Fluid fluid = content == Content.LAVA ? Fluid.LAVA : Fluid.WATER;
        world.method_8652(target, fluid.block().method_9564(), 11);
        if (!user.method_31549().field_7477) {
            user.setStackInHand(hand, new class_1799(class_1802.BUCKET));
        }
        return class_1269.field_5812;
    }
}
