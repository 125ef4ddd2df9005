/*
 * Holds the mutable flags, captured block state and target position for one leaf break; retarget
 * switches position and drops the started flag and captured state but keeps breakingLeaf, while
 * clear resets all four fields.
 */
package com.solroro.action;

import java.util.Objects;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Bookkeeping for an in-progress leaf break.
 */
final class LeafBreakState {
    private boolean breakingLeaf = false;
    private boolean leafBreakStarted = false;
    private class_2680 leafStateWhenStarted;
    private class_2338 activeLeafTarget;

    boolean isBreakingLeaf() {
        return breakingLeaf;
    }

    void setBreakingLeaf(boolean breakingLeaf) {
        this.breakingLeaf = breakingLeaf;
    }

    boolean isLeafBreakStarted() {
        return leafBreakStarted;
    }

    void setLeafBreakStarted(boolean leafBreakStarted) {
        this.leafBreakStarted = leafBreakStarted;
    }

    class_2680 leafStateWhenStarted() {
        return leafStateWhenStarted;
    }

    void setLeafStateWhenStarted(class_2680 leafStateWhenStarted) {
        this.leafStateWhenStarted = leafStateWhenStarted;
    }

    class_2338 activeLeafTarget() {
        return activeLeafTarget;
    }

    /**
     * Objects.equals makes a null position match when no target is tracked.
     */
    boolean isTrackingTarget(class_2338 targetPos) {
        return Objects.equals(activeLeafTarget, targetPos);
    }

    void retarget(class_2338 targetPos) {
        this.activeLeafTarget = targetPos;
        this.leafBreakStarted = false;
        this.leafStateWhenStarted = null;
    }

    void clear() {
        this.breakingLeaf = false;
        this.leafBreakStarted = false;
        this.leafStateWhenStarted = null;
        this.activeLeafTarget = null;
    }
}
