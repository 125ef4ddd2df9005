/*
 * Immutable restock snapshot for one depot, rebuilt through withPhase as the phase and counters
 * change.
 */
package com.solroro.action;

import net.minecraft.class_1799;
import net.minecraft.class_2338;

/** State tracked while restocking a material from a depot. */
record MaterialRestockState(
        class_2338 depotPos,
        class_1799 stack,
        int desiredCount,
        RestockPhase phase,
        int nextActionTick,
        int attempts) {
    /**
     * Normalises input: depotPos goes through method_10062, a null stack becomes field_8037 and
     * others are copied by method_7972, desiredCount of 0 or -3 becomes 1, and a null phase
     * becomes APPROACH.
     */
    MaterialRestockState {
        depotPos = depotPos == null ? null : depotPos.method_10062();
        stack = stack == null ? class_1799.field_8037 : stack.method_7972();
        desiredCount = Math.max(1, desiredCount);
        phase = phase == null ? RestockPhase.APPROACH : phase;
    }

    MaterialRestockState withPhase(RestockPhase phase, int nextActionTick, int attempts) {
        return new MaterialRestockState(depotPos, stack, desiredCount, phase, nextActionTick, attempts);
    }
}
