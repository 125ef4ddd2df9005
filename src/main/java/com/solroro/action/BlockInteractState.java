/*
 * A block interaction target with the aim point, side and hit point to use. Both constructors give
 * the same defaults for the side and the hit point.
 */
package com.solroro.action;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;

record BlockInteractState(
        class_2338 target,
        String action,
        class_243 aimTarget,
        class_2350 hitSide,
        class_243 hitPos
) implements ActionState {
    BlockInteractState(class_2338 target, String action, class_243 aimTarget) {
        this(target, action, aimTarget, class_2350.field_11036, target == null ? null : class_243.method_24953(target));
    }

    /**
     * A null hitSide becomes class_2350.field_11036. A null hitPos is derived from target, and it
     * stays null only when target is also null.
     */
    BlockInteractState {
        hitSide = hitSide == null ? class_2350.field_11036 : hitSide;
        hitPos = hitPos == null && target != null ? class_243.method_24953(target) : hitPos;
    }
}
