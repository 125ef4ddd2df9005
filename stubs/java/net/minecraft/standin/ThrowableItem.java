// Stand-in helper (vanilla SnowballItem, not named by the mod): thrown from the eye along the look at 1.5 blocks a tick.
package net.minecraft.standin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_2374;
import net.minecraft.class_9463;

public class ThrowableItem extends class_1792 implements class_9463 {
    public static final float SPEED = 1.5F;

    public ThrowableItem(int maxCount) {
        super(maxCount);
    }

    @Override
    public class_1676 method_58648(class_1937 world, class_2374 pos, class_1799 stack, class_2350 direction) {
        ThrownItemEntity entity = class_1299.SNOWBALL.create(world);
        entity.setPosition(pos.method_10216(), pos.method_10214(), pos.method_10215());
        return entity;
    }

    @Override
    public class_9464 method_58653() {
        return new class_9464(SPEED);
    }

    @Override
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.getStackInHand(hand);
        class_1676 projectile = method_58648(world, user.method_33571().method_1031(0.0, -0.1, 0.0), stack, class_2350.field_11036);
        projectile.setOwner(user);
        // Vanilla snowballs are thrown with a divergence of 1.0, which adds random spread. This
        // stub passes 0.0, so the path follows the look exactly.
        projectile.setVelocity(user, user.method_36455(), user.method_36454(), 0.0F, SPEED, 0.0F);
        world.spawnEntity(projectile);
        stack.method_57008(1, user);
        return class_1269.field_5812;
    }
}
