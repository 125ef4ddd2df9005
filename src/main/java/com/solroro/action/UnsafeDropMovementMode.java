/*
 * Runs one tick of the unsafe drop: cancel once the target counts as complete, otherwise hand the
 * straight move to the controller.
 */
package com.solroro.action;

import net.minecraft.class_243;

/**
 * Walks straight off a drop higher than the safe limit, which the pathfinder would refuse. Only
 * moves that allow it (the menu's Jump) reach this mode.
 */
final class UnsafeDropMovementMode implements MoveModeHandler {
    @Override
    public void tick(ActionContext ctx, class_243 moveTarget, MovementController controller) {
        if (controller.canCompleteMoveTarget(ctx)) {
            MoveStrategy.logReachedMoveTarget(moveTarget);
            controller.cancel(ctx);
            return;
        }
        controller.tickUnsafeDropDirectMove(ctx, moveTarget);
    }
}
