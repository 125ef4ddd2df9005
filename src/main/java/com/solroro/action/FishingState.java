/*
 * Immutable fishing progress: a target position, a surface target and five timed progress values.
 * Each with method returns a new record that changes only its named fields.
 */
package com.solroro.action;

import net.minecraft.class_2338;
import net.minecraft.class_243;

record FishingState(
        class_2338 targetBlock,
        class_243 surfaceTarget,
        class_243 progressAnchor,
        int progressCurrent,
        int progressTotal,
        float progressRatio,
        int progressRemainingTicks) implements ActionState {
    /**
     * targetBlock has no replacing method, so it stays the same in every record derived from this
     * one.
     */
    FishingState withSurfaceTarget(class_243 nextSurfaceTarget) {
        return new FishingState(
                targetBlock,
                nextSurfaceTarget,
                progressAnchor,
                progressCurrent,
                progressTotal,
                progressRatio,
                progressRemainingTicks);
    }

    FishingState withTimedProgress(class_243 anchor, int current, int total, float ratio, int remainingTicks) {
        return new FishingState(
                targetBlock,
                surfaceTarget,
                anchor,
                current,
                total,
                ratio,
                remainingTicks);
    }
}
