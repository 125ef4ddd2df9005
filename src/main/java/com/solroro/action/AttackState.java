/*
 * Immutable attack progress: the current target, the queue of candidates, the next index to scan
 * and whether to stop after one hit.
 */
package com.solroro.action;

import java.util.List;

import net.minecraft.class_1297;

record AttackState(
        class_1297 currentTarget,
        List<class_1297> queue,
        int index,
        boolean singleStrike
) implements ActionState {
    /**
     * A null queue becomes an empty list, and any other queue is copied, so later changes to the
     * caller's list do not reach this state.
     */
    AttackState {
        queue = queue == null ? List.of() : List.copyOf(queue);
    }

    AttackState withCurrentTarget(class_1297 target) {
        return new AttackState(target, this.queue, this.index, this.singleStrike);
    }

    AttackState withIndex(int nextIndex) {
        return new AttackState(this.currentTarget, this.queue, nextIndex, this.singleStrike);
    }
}
