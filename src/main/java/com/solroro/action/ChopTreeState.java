/*
 * Holds immutable tree-chopping progress: the tree being worked on, the queue of trees with the
 * current index, and a group of timed progress values (anchor, current, total, ratio, remaining
 * ticks). Each with method returns a new record that changes only its own fields.
 */
package com.solroro.action;

import com.solroro.tree.TreeDetector;

import java.util.List;

import net.minecraft.class_243;

record ChopTreeState(
        TreeDetector.TreeStructure currentTree,
        List<TreeDetector.TreeStructure> queue,
        int index,
        class_243 progressAnchor,
        int progressCurrent,
        int progressTotal,
        float progressRatio,
        int progressRemainingTicks) implements ActionState {
    ChopTreeState {
        // A null queue becomes an empty unmodifiable list; List.copyOf also rejects null entries.
        queue = queue == null ? List.of() : List.copyOf(queue);
    }

    ChopTreeState withCurrentTree(TreeDetector.TreeStructure tree) {
        return new ChopTreeState(
                tree,
                queue,
                index,
                progressAnchor,
                progressCurrent,
                progressTotal,
                progressRatio,
                progressRemainingTicks);
    }

    ChopTreeState withIndex(int nextIndex) {
        return new ChopTreeState(
                currentTree,
                queue,
                nextIndex,
                progressAnchor,
                progressCurrent,
                progressTotal,
                progressRatio,
                progressRemainingTicks);
    }

    /**
     * All five progress fields are replaced together, so callers pass every value even when only
     * one changes.
     */
    ChopTreeState withTimedProgress(class_243 anchor, int current, int total, float ratio, int remainingTicks) {
        return new ChopTreeState(
                currentTree,
                queue,
                index,
                anchor,
                current,
                total,
                ratio,
                remainingTicks);
    }
}
