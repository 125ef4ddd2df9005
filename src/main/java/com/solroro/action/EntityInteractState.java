/*
 * Immutable entity-interaction progress: the current target, a queue with its index and an action
 * string. Each with method replaces one field, and the queue is stored unmodifiable, with null
 * becoming empty.
 */
package com.solroro.action;

import java.util.List;

import net.minecraft.class_1297;

record EntityInteractState(
        class_1297 currentTarget,
        List<class_1297> queue,
        int index,
        String action) implements ActionState {
    EntityInteractState {
        queue = queue == null ? List.of() : List.copyOf(queue);
    }

    EntityInteractState withCurrentTarget(class_1297 target) {
        return new EntityInteractState(target, queue, index, action);
    }

    EntityInteractState withIndex(int nextIndex) {
        return new EntityInteractState(currentTarget, queue, nextIndex, action);
    }
}
