/*
 * Runs one tick of underwater movement: stop within MOVE_THRESHOLD of the target, otherwise swim
 * straight at it.
 */
package com.solroro.action;

import net.minecraft.class_243;

/**
 * Swims straight at a target that lies under water. In water distanceToMoveTarget is the
 * player's full 3D distance, the same test as the water branch of canCompleteMoveTarget.
 */
final class UnderwaterMovementMode implements MoveModeHandler {
    @Override
    public void tick(ActionContext ctx, class_243 moveTarget, MovementController controller) {
        if (controller.distanceToMoveTarget(ctx, moveTarget) < ActionContext.MOVE_THRESHOLD) {
            MoveStrategy.logReachedMoveTarget(moveTarget);
            controller.cancel(ctx);
            return;
        }
        // Runs every tick, so any ground path is dropped while swimming.
        controller.resetGroundPathState(ctx, "switching to underwater swim");
        ctx.moveToward(moveTarget);
    }
}
